/*
 * Pairs a points total with its list of points records and moves both through a Parcel; the
 * LitePal DataSupport base also makes it storable. writeToParcel and the Parcel constructor share
 * one field order, the value first and the list second. Any added field has to go at the same
 * position in both methods.
 */
package com.seldevo.lizhi.bean.integral.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldevo.lizhi.bean.user.bean.vo.UserIntegralRecordVo;

import java.util.List;

import org.litepal.crud.DataSupport;

public class IntegralUpdateRecord extends DataSupport implements Parcelable{
	
	private Double userIntegral;
	private List<UserIntegralRecordVo> userIntegralRecordList;
	
	
	public void setuserIntegral(Double userIntegral){
		this.userIntegral = userIntegral;
	}
	public void setuserIntegralRecordList(List<UserIntegralRecordVo> userIntegralRecordList){
		this.userIntegralRecordList = userIntegralRecordList;
	}
	
	
	public Double getuserIntegral(){
		return userIntegral;
	}
	public List<UserIntegralRecordVo> getUserIntegralRecordList(){
		return userIntegralRecordList;
	}
	
	
	
	

	protected IntegralUpdateRecord(Parcel in) {
		userIntegral = (Double) in.readValue(Double.class.getClassLoader());
		// A list that writeTypedList wrote as null comes back as null here, not as an empty list,
		// so callers must check for null before iterating.
		userIntegralRecordList = in.createTypedArrayList(UserIntegralRecordVo.CREATOR);
	}

	public static final Creator<IntegralUpdateRecord> CREATOR = new Creator<IntegralUpdateRecord>() {
		@Override
		public IntegralUpdateRecord createFromParcel(Parcel in) {
			return new IntegralUpdateRecord(in);
		}

		@Override
		public IntegralUpdateRecord[] newArray(int size) {
			return new IntegralUpdateRecord[size];
		}
	};



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(userIntegral);
		dest.writeTypedList(userIntegralRecordList);
	}
	
}
