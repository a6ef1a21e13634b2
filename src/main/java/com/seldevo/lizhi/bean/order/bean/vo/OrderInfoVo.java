/*
 * Order with its list of goods lines, made Parcelable so it can be passed between components. Only
 * status can be changed after creation. The two nullable money fields go through writeValue and
 * readValue so that null survives, and the goods list is written with writeTypedList and rebuilt
 * through OrderDetailVo.CREATOR. Both Parcel methods must keep the same field order.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <p>
 * 描述：订单
 */
public class OrderInfoVo implements Parcelable {

    private int orderId;//订单id
    private String orderNo;//订单号
    private int payType;//支付方式
    private String pay_from;//支付来源
    private int status;//订单状态
    private double orderNeedPay;//实付金额
    private double orderTotal;//订单总额
    /**
     * Boxed Double so that a missing amount, null, is kept apart from 0.
     */
    private Double integralMoney;//积分抵扣
    private Double couponsMoney;//优惠券抵扣
    private String createTime;//下单时间
    private String orderExpressNo;//快递单号
    private String userAvatar;//用户头像
    private String dsptAddress;//收货地址
    private List<OrderDetailVo> orderDetailList;//订单商品

    public OrderInfoVo() {
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayType() {
        return payType;
    }

    public String getPay_from() {
        return pay_from;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status is the only field with a setter.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public double getOrderNeedPay() {
        return orderNeedPay;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public Double getIntegralMoney() {
        return integralMoney;
    }

    public Double getCouponsMoney() {
        return couponsMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderExpressNo() {
        return orderExpressNo;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getDsptAddress() {
        return dsptAddress;
    }

    public List<OrderDetailVo> getOrderDetailList() {
        return orderDetailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeInt(this.payType);
        dest.writeString(this.pay_from);
        dest.writeInt(this.status);
        dest.writeDouble(this.orderNeedPay);
        dest.writeDouble(this.orderTotal);
        // writeValue writes a type tag, so a null Double round-trips; writeDouble would throw when
        // unboxing null.
        dest.writeValue(this.integralMoney);
        dest.writeValue(this.couponsMoney);
        dest.writeString(this.createTime);
        dest.writeString(this.orderExpressNo);
        dest.writeString(this.userAvatar);
        dest.writeString(this.dsptAddress);
        // A null list is written as a count of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.orderDetailList);
    }

    protected OrderInfoVo(Parcel in) {
        this.orderId = in.readInt();
        this.orderNo = in.readString();
        this.payType = in.readInt();
        this.pay_from = in.readString();
        this.status = in.readInt();
        this.orderNeedPay = in.readDouble();
        this.orderTotal = in.readDouble();
        // readValue returns whatever writeValue stored, null included, which is then cast back to
        // Double.
        this.integralMoney = (Double) in.readValue(Double.class.getClassLoader());
        this.couponsMoney = (Double) in.readValue(Double.class.getClassLoader());
        this.createTime = in.readString();
        this.orderExpressNo = in.readString();
        this.userAvatar = in.readString();
        this.dsptAddress = in.readString();
        // Each element is rebuilt by OrderDetailVo.CREATOR, so that class's Parcel layout must
        // match what writeTypedList wrote.
        this.orderDetailList = in.createTypedArrayList(OrderDetailVo.CREATOR);
    }

    public static final Parcelable.Creator<OrderInfoVo> CREATOR = new Parcelable.Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel source) {
            return new OrderInfoVo(source);
        }

        @Override
        public OrderInfoVo[] newArray(int size) {
            return new OrderInfoVo[size];
        }
    };
}
