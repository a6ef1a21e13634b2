/*
 * Holds one delivery address of a user and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: they write and read the fields
 * in the same fixed order, and CREATOR is the entry point Android uses to rebuild an instance or
 * an array of them.
 */
package com.seldevo.lizhi.bean.address.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 描述：用户收货地址
 */
public class AddressInfoVo implements Parcelable {

    private int dsptId;//地址id
    private int userId;//用户id
    private String dsptName;//收货人
    private String dsptPhone;//收货人电话
    private String dsptArea;//所在地区
    private String dsptAddress;//详细地址
    private int isDefault;//是否默认地址（1：默认）

    public AddressInfoVo() {
    }

    public int getDsptId() {
        return dsptId;
    }

    public void setDsptId(int dsptId) {
        this.dsptId = dsptId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDsptName() {
        return dsptName;
    }

    public void setDsptName(String dsptName) {
        this.dsptName = dsptName;
    }

    public String getDsptPhone() {
        return dsptPhone;
    }

    public void setDsptPhone(String dsptPhone) {
        this.dsptPhone = dsptPhone;
    }

    public String getDsptArea() {
        return dsptArea;
    }

    public void setDsptArea(String dsptArea) {
        this.dsptArea = dsptArea;
    }

    public String getDsptAddress() {
        return dsptAddress;
    }

    public void setDsptAddress(String dsptAddress) {
        this.dsptAddress = dsptAddress;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly;
        // adding, removing or reordering a field in only one of the two shifts every later value.
        // Null strings go out as null and come back as null.
        dest.writeInt(this.dsptId);
        dest.writeInt(this.userId);
        dest.writeString(this.dsptName);
        dest.writeString(this.dsptPhone);
        dest.writeString(this.dsptArea);
        dest.writeString(this.dsptAddress);
        dest.writeInt(this.isDefault);
    }

    protected AddressInfoVo(Parcel in) {
        this.dsptId = in.readInt();
        this.userId = in.readInt();
        this.dsptName = in.readString();
        this.dsptPhone = in.readString();
        this.dsptArea = in.readString();
        this.dsptAddress = in.readString();
        this.isDefault = in.readInt();
    }

    /**
     * Parcelable requires this exact name. createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<AddressInfoVo> CREATOR = new Parcelable.Creator<AddressInfoVo>() {
        @Override
        public AddressInfoVo createFromParcel(Parcel source) {
            return new AddressInfoVo(source);
        }

        @Override
        public AddressInfoVo[] newArray(int size) {
            return new AddressInfoVo[size];
        }
    };
}
