/*
 * Collects the parameters for placing an order: user, pay type, dsptId, description,
 * orderPeisongTime, coupon and points choices, order lines as a JSON string, timestamps and
 * status. It passes them between Android components as a Parcelable, and the DataSupport base lets
 * LitePal persist it. Callers build one with the public no-arg constructor and setters. The Parcel
 * constructor is private, so CREATOR is the only route from a Parcel back to an instance.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class OrderInsertParm extends DataSupport implements Parcelable{
	

	private Integer userId;
	private Integer payType;
	private Integer dsptId;
	private String orderDesc;
	private String orderPeisongTime;
	private Integer isUseCoupons;
	private Integer couponsId;
	private Integer isOnIntegral;
	private Integer integralPay;
	/**
	 * Order lines travel as one prebuilt JSON string rather than a typed list. Nothing in this
	 * class builds or parses it; it is copied through as an opaque string.
	 */
	private String orderDetailStrJson;
	private String createTime;
	private String updateTime;
	private Integer status;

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
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getPayType() {
		return payType;
	}
	public void setPayType(Integer payType) {
		this.payType = payType;
	}
	public Integer getDsptId() {
		return dsptId;
	}
	public void setDsptId(Integer dsptId) {
		this.dsptId = dsptId;
	}
	public String getOrderDesc() {
		return orderDesc;
	}
	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
	public Integer getIsUseCoupons() {
		return isUseCoupons;
	}
	public void setIsUseCoupons(Integer isUseCoupons) {
		this.isUseCoupons = isUseCoupons;
	}
	public Integer getCouponsId() {
		return couponsId;
	}
	public void setCouponsId(Integer couponsId) {
		this.couponsId = couponsId;
	}
	public Integer getIsOnIntegral() {
		return isOnIntegral;
	}
	public void setIsOnIntegral(Integer isOnIntegral) {
		this.isOnIntegral = isOnIntegral;
	}
	public Integer getIntegralPay() {
		return integralPay;
	}
	public void setIntegralPay(Integer integralPay) {
		this.integralPay = integralPay;
	}
	public String getOrderDetailStrJson() {
		return orderDetailStrJson;
	}
	public void setOrderDetailStrJson(String orderDetailStrJson) {
		this.orderDetailStrJson = orderDetailStrJson;
	}
    
	public String getOrderPeisongTime() {
		return orderPeisongTime;
	}
	public void setOrderPeisongTime(String orderPeisongTime) {
		this.orderPeisongTime = orderPeisongTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR can call the private Parcel constructor because it is an anonymous class nested
	 * inside OrderInsertParm.
	 */
	public static final Creator<OrderInsertParm> CREATOR = new Creator<OrderInsertParm>() {
        @Override
        public OrderInsertParm createFromParcel(Parcel source) {
            return new OrderInsertParm(source);
        }

        @Override
        public OrderInsertParm[] newArray(int size) {
            return new OrderInsertParm[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // Integer fields use writeValue, which records a type tag before the value, so null IDs
        // and flags survive the round trip. String fields use writeString, which also keeps null.
        dest.writeValue(userId);
        dest.writeValue(payType);
        dest.writeValue(dsptId);
      
        
        dest.writeString(orderDesc);
        dest.writeString(orderPeisongTime);
        dest.writeValue(isUseCoupons);
        dest.writeValue(couponsId);
        dest.writeValue(isOnIntegral);
        dest.writeValue(integralPay);
        dest.writeString(orderDetailStrJson);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeValue(status);
    }
	
	public OrderInsertParm(){
	}
	
	/**
	 * The read order must match writeToParcel exactly: three Integers, two Strings, four Integers,
	 * three Strings, then one Integer. Reading orderDesc before dsptId, for example, would misread
	 * that field and shift every field after it.
	 */
	private OrderInsertParm(Parcel in) {
		userId = (Integer) in.readValue(Integer.class.getClassLoader());
		payType = (Integer) in.readValue(Integer.class.getClassLoader());
		dsptId = (Integer) in.readValue(Integer.class.getClassLoader());
	
		
		orderDesc = in.readString();
		orderPeisongTime = in.readString();
		isUseCoupons = (Integer) in.readValue(Integer.class.getClassLoader());
		couponsId = (Integer) in.readValue(Integer.class.getClassLoader());
		isOnIntegral = (Integer) in.readValue(Integer.class.getClassLoader());
		integralPay = (Integer) in.readValue(Integer.class.getClassLoader());
		orderDetailStrJson = in.readString();
		createTime = in.readString();
		updateTime = in.readString();
		// status comes last in both methods, so a new field appended after it in both places
		// leaves the earlier fields where they are.
		status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

}
