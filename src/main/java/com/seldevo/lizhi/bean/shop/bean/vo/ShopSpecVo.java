/*
 * Product spec (id, name, price, stock, points deduction and gift points) that implements
 * Parcelable so it can be placed in an Intent or Bundle. writeToParcel and the Parcel constructor
 * define a fixed field order, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 描述：商品规格
 */
public class ShopSpecVo implements Parcelable {

    private int specId;//规格id
    private String specName;//规格名称
    private double specPrice;//规格价格
    private int specNum;//规格库存
    private double dikouPrice;//积分抵扣金额
    private int getIntegral;//赠送积分

    public ShopSpecVo() {
    }

    public int getSpecId() {
        return specId;
    }

    public String getSpecName() {
        return specName;
    }

    public double getSpecPrice() {
        return specPrice;
    }

    public int getSpecNum() {
        return specNum;
    }

    public double getDikouPrice() {
        return dikouPrice;
    }

    public int getGetIntegral() {
        return getIntegral;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (int, String, double, int, double, int) must match the read order
        // in ShopSpecVo(Parcel) exactly. A new field has to be added at the same position in both,
        // or every later value is read as the wrong type.
        dest.writeInt(this.specId);
        dest.writeString(this.specName);
        dest.writeDouble(this.specPrice);
        dest.writeInt(this.specNum);
        dest.writeDouble(this.dikouPrice);
        dest.writeInt(this.getIntegral);
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them. It is reached only through
     * CREATOR.createFromParcel.
     */
    protected ShopSpecVo(Parcel in) {
        this.specId = in.readInt();
        this.specName = in.readString();
        this.specPrice = in.readDouble();
        this.specNum = in.readInt();
        this.dikouPrice = in.readDouble();
        this.getIntegral = in.readInt();
    }

    /**
     * Android looks this field up by name when unparceling, so it must stay public static final
     * and be named CREATOR.
     */
    public static final Parcelable.Creator<ShopSpecVo> CREATOR = new Parcelable.Creator<ShopSpecVo>() {
        @Override
        public ShopSpecVo createFromParcel(Parcel source) {
            return new ShopSpecVo(source);
        }

        @Override
        public ShopSpecVo[] newArray(int size) {
            return new ShopSpecVo[size];
        }
    };
}
