/*
 * Holds a money balance together with its list of balance records, and carries both across Android
 * component boundaries through a Parcel. Extending LitePal's DataSupport also lets it be saved as
 * a database row. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: the value first, then the list.
 */
package com.seldevo.lizhi.bean.integral.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldevo.lizhi.bean.user.bean.vo.UserBalanceRecordVo;

import java.util.List;

import org.litepal.crud.DataSupport;

public class BalanceUpdateRecord extends DataSupport implements Parcelable{
	
	private Double userMoney;
	private List<UserBalanceRecordVo> userMoneyRecordList;
	
	
	public void setUserMoney(Double userMoney){
		this.userMoney = userMoney;
	}
	public void setuserMoneyRecordList(List<UserBalanceRecordVo> userMoneyRecordList){
		this.userMoneyRecordList = userMoneyRecordList;
	}
	
	public Double getUserMoney(){
		return userMoney;
	}
	public List<UserBalanceRecordVo> getuserMoneyRecordList(){
		return userMoneyRecordList;
	}
	

	protected BalanceUpdateRecord(Parcel in) {
		// readValue restores the Double from the type tag that writeValue stored, so a null
		// balance comes back as null instead of failing on unboxing.
		userMoney = (Double) in.readValue(Double.class.getClassLoader());
		userMoneyRecordList = in.createTypedArrayList(UserBalanceRecordVo.CREATOR);
	}

	public static final Creator<BalanceUpdateRecord> CREATOR = new Creator<BalanceUpdateRecord>() {
		@Override
		public BalanceUpdateRecord createFromParcel(Parcel in) {
			return new BalanceUpdateRecord(in);
		}

		@Override
		public BalanceUpdateRecord[] newArray(int size) {
			return new BalanceUpdateRecord[size];
		}
	};

	public BalanceUpdateRecord(){
		//default do nothing...
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(userMoney);
		dest.writeTypedList(userMoneyRecordList);
	}
	
}
