/*
 * Gathers the data behind an order confirmation: the order detail lines, the two pay-adjustment
 * objects, the coupon count, the points fields and exchange rate, the address, timestamps and
 * status. Callers fill it with setters, or CREATOR rebuilds it from a Parcel. writeToParcel and
 * the Parcel constructor form one wire format. Its eleven fields must stay in the same order and
 * use matching write and read calls on both sides.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldevo.lizhi.bean.address.bean.vo.AddressInfoVo;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ConfirmOrderInfo extends DataSupport implements Parcelable {
	
	private List<OrderDetailVo> orderDetailList;
	private OrderPayAdd orderPayAdd;
	private OrderPayMin orderPayMin;
	private Integer couponsCount;
	private Integer isInteger;
	private Integer myInteger;
	private Double integerVsmoney;
	private AddressInfoVo userDspt;
	private String createTime;
	private String updateTime;
	private Integer status;

	public OrderPayMin getOrderPayMin() {
		return orderPayMin;
	}

	public void setOrderPayMin(OrderPayMin orderPayMin) {
		this.orderPayMin = orderPayMin;
	}

	public OrderPayAdd getOrderPayAdd() {
		return orderPayAdd;
	}

	public void setOrderPayAdd(OrderPayAdd orderPayAdd) {
		this.orderPayAdd = orderPayAdd;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public List<OrderDetailVo> getOrderDetailList() {
		return orderDetailList;
	}
	public void setOrderDetailList(List<OrderDetailVo> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
	public Integer getCouponsCount() {
		return couponsCount;
	}
	public void setCouponsCount(Integer couponsCount) {
		this.couponsCount = couponsCount;
	}
	public Integer getIsInteger() {
		return isInteger;
	}
	public void setIsInteger(Integer isInteger) {
		this.isInteger = isInteger;
	}
	public Integer getMyInteger() {
		return myInteger;
	}
	public void setMyInteger(Integer myInteger) {
		this.myInteger = myInteger;
	}
	public Double getIntegerVsmoney() {
		return integerVsmoney;
	}
	public void setIntegerVsmoney(Double integerVsmoney) {
		this.integerVsmoney = integerVsmoney;
	}
	
	public AddressInfoVo getUserDspt() {
		return userDspt;
	}
	public void setUserDspt(AddressInfoVo userDspt) {
		this.userDspt = userDspt;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// orderPayAdd and orderPayMin go through Java serialization, so those classes must
		// implement Serializable. The detail list uses the typed-list form, which is read back
		// with OrderDetailVo.CREATOR.
		dest.writeTypedList(orderDetailList);//订单详情
		dest.writeSerializable(orderPayAdd);//加价
		dest.writeSerializable(orderPayMin);//满减
		dest.writeValue(couponsCount);//优惠卷个数
		dest.writeValue(isInteger);//是否可用积分
		dest.writeValue(myInteger);//能用的积分
		dest.writeValue(integerVsmoney);//积分兑换金额比例
		// Flag 0 passes no write flags to the nested address. A null address is written as a null
		// marker and read back as null.
		dest.writeParcelable(userDspt, 0);//用户地址信息
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeValue(status);
	}

    public ConfirmOrderInfo() {
    	//default do nothing...
    }
    
	protected ConfirmOrderInfo(Parcel in) {
		// Each read mirrors one write in writeToParcel. Swapping two reads of the same kind, such
		// as two readValue Integers, would not throw but would put the values into the wrong
		// fields without any error.
		orderDetailList = in.createTypedArrayList(OrderDetailVo.CREATOR);//订单详情
		orderPayAdd = (OrderPayAdd) in.readSerializable();//加价
		orderPayMin = (OrderPayMin) in.readSerializable();//满减
		couponsCount = (Integer) in.readValue(Integer.class.getClassLoader());//优惠卷个数
		isInteger = (Integer) in.readValue(Integer.class.getClassLoader());//是否可用积分
		myInteger = (Integer) in.readValue(Integer.class.getClassLoader());//能用的积分
		integerVsmoney = (Double) in.readValue(Double.class.getClassLoader());//积分兑换金额比例
		// The AddressInfoVo class loader is passed so the Parcel can find that class's CREATOR
		// when it rebuilds the nested address.
		userDspt = in.readParcelable(AddressInfoVo.class.getClassLoader());//用户地址信息
		createTime = in.readString();
		updateTime = in.readString();
		status = (Integer) in.readValue(Integer.class.getClassLoader());
	}

    public static final Creator<ConfirmOrderInfo> CREATOR = new Creator<ConfirmOrderInfo>() {
        @Override
        public ConfirmOrderInfo createFromParcel(Parcel source) {
            return new ConfirmOrderInfo(source);
        }

        @Override
        public ConfirmOrderInfo[] newArray(int size) {
            return new ConfirmOrderInfo[size];
        }
    };
}
