/*
 * Carries what is needed to pay one order from the user's balance: the amount due, the payment
 * type and source, and the order's number and id. It is a Parcelable, so it can be passed between
 * Android components. writeToParcel and the Parcel constructor handle the same five fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBalancePayVo implements Parcelable {
    private double orderNeedPay;//订单需要金额
    private int payType; //支付方式
    private String pay_from; //支付类型
    private String orderNo;
    private int orderId;


    public void setOrderNeedPay(double orderNeedPay) {
        this.orderNeedPay = orderNeedPay;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPay_from(String pay_from) {
        this.pay_from = pay_from;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getOrderNeedPay() {
        return orderNeedPay;
    }

    public int getPayType() {
        return payType;
    }

    public String getPay_from() {
        return pay_from;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: double, int, String, String, int. Adding or
     * moving a field on one side but not the other shifts every later read, so all following
     * fields come back wrong.
     */
    protected UserBalancePayVo(Parcel in) {
        orderNeedPay = in.readDouble();
        payType = in.readInt();
        pay_from = in.readString();
        orderNo = in.readString();
        orderId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.orderNeedPay);
        dest.writeInt(this.payType);
        dest.writeString(this.pay_from);
        dest.writeString(this.orderNo);
        dest.writeInt(this.orderId);
    }

    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<UserBalancePayVo> CREATOR = new Creator<UserBalancePayVo>() {
        @Override
        public UserBalancePayVo createFromParcel(Parcel in) {
            return new UserBalancePayVo(in);
        }

        @Override
        public UserBalancePayVo[] newArray(int size) {
            return new UserBalancePayVo[size];
        }
    };
}
