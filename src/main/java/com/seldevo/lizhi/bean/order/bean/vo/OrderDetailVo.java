/*
 * Goods line inside an order, made Parcelable so it can travel inside OrderInfoVo's Parcel as a
 * typed list. Only shopNum can be changed after creation. writeToParcel and the Parcel constructor
 * handle all fourteen fields in the same order and types.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 描述：订单详情（订单中的商品）
 */
public class OrderDetailVo implements Parcelable {

    private int detailId;//详情id
    private int shopId;//商品id
    private String shopName;//商品名称
    private String shopImg;//商品图片
    private int isGuge;//是否有规格（-1：没有规格）
    private int shopSpecId;//规格id
    private String shopSpecName;//规格名称
    private double shopPrice;//单价
    private int shopNum;//数量
    private double shopDikou;//积分抵扣金额
    private int yuStock;//剩余库存
    private int isComment;//是否已评价
    private int serviceType;//售后类型
    private int isService;//是否申请售后

    /**
     * Kept because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public OrderDetailVo() {
    }

    public int getDetailId() {
        return detailId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public int getIsGuge() {
        return isGuge;
    }

    public int getShopSpecId() {
        return shopSpecId;
    }

    public String getShopSpecName() {
        return shopSpecName;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public int getShopNum() {
        return shopNum;
    }

    /**
     * shopNum is the only mutable field, and its current value is what gets written to the Parcel.
     */
    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public double getShopDikou() {
        return shopDikou;
    }

    public int getYuStock() {
        return yuStock;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getIsService() {
        return isService;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format the Parcel constructor reads back.
        dest.writeInt(this.detailId);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopImg);
        dest.writeInt(this.isGuge);
        dest.writeInt(this.shopSpecId);
        dest.writeString(this.shopSpecName);
        dest.writeDouble(this.shopPrice);
        dest.writeInt(this.shopNum);
        dest.writeDouble(this.shopDikou);
        dest.writeInt(this.yuStock);
        dest.writeInt(this.isComment);
        dest.writeInt(this.serviceType);
        dest.writeInt(this.isService);
    }

    /**
     * Mirrors writeToParcel field for field; OrderInfoVo's list reading depends on each line
     * consuming exactly what was written.
     */
    protected OrderDetailVo(Parcel in) {
        this.detailId = in.readInt();
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.shopImg = in.readString();
        this.isGuge = in.readInt();
        this.shopSpecId = in.readInt();
        this.shopSpecName = in.readString();
        this.shopPrice = in.readDouble();
        this.shopNum = in.readInt();
        this.shopDikou = in.readDouble();
        this.yuStock = in.readInt();
        this.isComment = in.readInt();
        this.serviceType = in.readInt();
        this.isService = in.readInt();
    }

    /**
     * OrderInfoVo passes this CREATOR to createTypedArrayList to rebuild its detail list.
     */
    public static final Parcelable.Creator<OrderDetailVo> CREATOR = new Parcelable.Creator<OrderDetailVo>() {
        @Override
        public OrderDetailVo createFromParcel(Parcel source) {
            return new OrderDetailVo(source);
        }

        @Override
        public OrderDetailVo[] newArray(int size) {
            return new OrderDetailVo[size];
        }
    };
}
