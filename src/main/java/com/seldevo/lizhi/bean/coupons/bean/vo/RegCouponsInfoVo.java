/*
 * Holds one registration coupon setting: configId, validityTime, money and useTerm, plus create
 * and update times and a status. Extending LitePal's DataSupport lets it be stored in the local
 * database, and implementing Parcelable lets it travel between Android components. writeToParcel
 * and the private Parcel constructor must handle the fields in the same order, and CREATOR is what
 * Android calls to rebuild instances.
 */
package com.seldevo.lizhi.bean.coupons.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：注册优惠券
 */
public class RegCouponsInfoVo extends DataSupport implements Parcelable {

    private String createTime;
    private String updateTime;
    private Integer status;

    private Integer configId;//主键id
    private Integer validityTime;//优惠券有效时间
    private Double money;//优惠券面值
    private Double useTerm;//优惠券使用条件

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

    public Integer getConfigId() {
        return configId;
    }

    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    public Integer getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(Integer validityTime) {
        this.validityTime = validityTime;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getUseTerm() {
        return useTerm;
    }

    public void setUseTerm(Double useTerm) {
        this.useTerm = useTerm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields use writeValue, which records a type tag so a null Integer or Double
        // survives the round trip; writeString also carries null.
        dest.writeValue(this.configId);
        dest.writeValue(this.validityTime);
        dest.writeValue(this.useTerm);
        dest.writeValue(this.money);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeValue(this.status);
    }

    /**
     * Public no-argument constructor for plain creation; the Parcel constructor is private and
     * reached only through CREATOR.
     */
    public RegCouponsInfoVo() {
    }

    private RegCouponsInfoVo(Parcel in) {
        // Reads must mirror writeToParcel: configId, validityTime, useTerm, money, then the two
        // strings and status; note useTerm comes before money here, unlike the field order, and
        // swapping any two reads would put values in the wrong fields.
        this.configId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.validityTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.useTerm = (Double) in.readValue(Double.class.getClassLoader());
        this.money = (Double) in.readValue(Double.class.getClassLoader());
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RegCouponsInfoVo> CREATOR = new Parcelable.Creator<RegCouponsInfoVo>() {
        @Override
        public RegCouponsInfoVo createFromParcel(Parcel source) {
            return new RegCouponsInfoVo(source);
        }

        @Override
        public RegCouponsInfoVo[] newArray(int size) {
            // Returns an array of nulls of the given size for Parcel to fill.
            return new RegCouponsInfoVo[size];
        }
    };
}
