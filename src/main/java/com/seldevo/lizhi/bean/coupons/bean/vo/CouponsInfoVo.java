/*
 * Read-only coupon, Parcelable so it can be passed between components. It has no setters, so its
 * fields are filled from outside. writeToParcel and the Parcel constructor handle the same nine
 * fields in the same order and types.
 */
package com.seldevo.lizhi.bean.coupons.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 描述：优惠券
 */
public class CouponsInfoVo implements Parcelable {

    private int recordId;//用户领取记录id
    private int couponsId;//优惠券id
    private String couponsName;//优惠券名称
    private double money;//优惠金额
    private double useTerm;//使用条件（满多少可用）
    private String startTime;//开始时间
    private String endTime;//结束时间
    private int status;//状态（-2：过期，-3：已用完）
    private int isTask;//是否已领取（0：未领取）

    /**
     * Kept because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public CouponsInfoVo() {
    }

    public int getRecordId() {
        return recordId;
    }

    public int getCouponsId() {
        return couponsId;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public double getMoney() {
        return money;
    }

    public double getUseTerm() {
        return useTerm;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public int getIsTask() {
        return isTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the format; the Parcel constructor reads back in exactly this
        // sequence.
        dest.writeInt(this.recordId);
        dest.writeInt(this.couponsId);
        dest.writeString(this.couponsName);
        dest.writeDouble(this.money);
        dest.writeDouble(this.useTerm);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.status);
        dest.writeInt(this.isTask);
    }

    /**
     * Mirrors writeToParcel one for one; reordering either method alone scrambles the fields.
     */
    protected CouponsInfoVo(Parcel in) {
        this.recordId = in.readInt();
        this.couponsId = in.readInt();
        this.couponsName = in.readString();
        this.money = in.readDouble();
        this.useTerm = in.readDouble();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.status = in.readInt();
        this.isTask = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field when rebuilding coupons from a Parcel.
     */
    public static final Parcelable.Creator<CouponsInfoVo> CREATOR = new Parcelable.Creator<CouponsInfoVo>() {
        @Override
        public CouponsInfoVo createFromParcel(Parcel source) {
            return new CouponsInfoVo(source);
        }

        @Override
        public CouponsInfoVo[] newArray(int size) {
            return new CouponsInfoVo[size];
        }
    };
}
