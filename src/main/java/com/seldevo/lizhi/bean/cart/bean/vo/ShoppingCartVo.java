/*
 * Cart item that is both stored locally through LitePal, as a DataSupport subclass, and passed
 * between components as a Parcelable. Every field except userId has a getter and setter; userId
 * can only be set. writeToParcel and the Parcel constructor must handle exactly the same fields in
 * the same order and types, so a new field has to be added to both. Only the fields declared here
 * travel in the Parcel; state inherited from DataSupport is not written.
 */
package com.seldevo.lizhi.bean.cart.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：购物车商品（本地数据库存储）
 */
public class ShoppingCartVo extends DataSupport implements Parcelable {

    private int shopId;//商品id
    private int specId;//规格id
    private int isSpec;//是否有规格（-1：没有规格，0：有规格）
    private int shopNum;//购买数量
    private double price;//单价
    private double diKouPrice;//积分抵扣金额
    private String shopName;//商品名称
    private String shopIcon;//商品图片
    private String specName;//规格名称
    private int shopStock;//库存
    /**
     * The boolean is exposed as getIsChecked and setIsChecked rather than isChecked.
     */
    private boolean isChecked;//是否选中
    private int userId;//用户id

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public ShoppingCartVo() {
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public int getIsSpec() {
        return isSpec;
    }

    public void setIsSpec(int isSpec) {
        this.isSpec = isSpec;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiKouPrice() {
        return diKouPrice;
    }

    public void setDiKouPrice(double diKouPrice) {
        this.diKouPrice = diKouPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getShopStock() {
        return shopStock;
    }

    public void setShopStock(int shopStock) {
        this.shopStock = shopStock;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * userId has no getter here, but it is still written to the Parcel and kept as a persisted
     * field.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are involved, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shopId);
        dest.writeInt(this.specId);
        dest.writeInt(this.isSpec);
        dest.writeInt(this.shopNum);
        // Prices travel as doubles, in the same position they are read back.
        dest.writeDouble(this.price);
        dest.writeDouble(this.diKouPrice);
        // Parcel strings may be null and come back as null.
        dest.writeString(this.shopName);
        dest.writeString(this.shopIcon);
        dest.writeString(this.specName);
        dest.writeInt(this.shopStock);
        // The boolean is stored as one byte; the reader treats any non-zero byte as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userId);
    }

    /**
     * Reads must mirror writeToParcel exactly; one value out of place shifts every later field.
     */
    protected ShoppingCartVo(Parcel in) {
        this.shopId = in.readInt();
        this.specId = in.readInt();
        this.isSpec = in.readInt();
        this.shopNum = in.readInt();
        this.price = in.readDouble();
        this.diKouPrice = in.readDouble();
        this.shopName = in.readString();
        this.shopIcon = in.readString();
        this.specName = in.readString();
        this.shopStock = in.readInt();
        this.isChecked = in.readByte() != 0;
        this.userId = in.readInt();
    }

    /**
     * Android finds this through the public static CREATOR field to rebuild the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShoppingCartVo> CREATOR = new Parcelable.Creator<ShoppingCartVo>() {
        @Override
        public ShoppingCartVo createFromParcel(Parcel source) {
            return new ShoppingCartVo(source);
        }

        @Override
        public ShoppingCartVo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ShoppingCartVo[size];
        }
    };
}
