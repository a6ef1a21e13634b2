/*
 * Holds one change to the balance: a reason, a type, an amount and a creation time. Because it
 * extends DataSupport, LitePal can store it as a table row, and because it is a Parcelable,
 * Android can pass it between components. writeToParcel and the Parcel constructor share one field
 * order, and CREATOR rebuilds records through that constructor.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class UserBalanceRecordVo extends DataSupport implements Parcelable {
    private String recordWhy;
    private int recordType;
    /**
     * Boxed, so it can be null; that is why the parcel code uses writeValue and readValue, which
     * store a type tag and cope with null, rather than writeDouble.
     */
    private Double recordMoney;
    private String createTime;

    public void setRecordWhy(String recordWhy) {
        this.recordWhy = recordWhy;
    }


    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }


    public void setrecordMoney(Double recordMoney) {
        this.recordMoney = recordMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }



    public String getRecordWhy() {
        return recordWhy;
    }

    public int getRecordType() {

        return recordType;
    }


    public Double getrecordMoney() {
        return recordMoney;
    }


    public String getCreateTime() {
        return createTime;
    }

    protected UserBalanceRecordVo(Parcel in) {
        recordWhy = in.readString();
        recordType = in.readInt();
        // This must stay the third read, to match writeToParcel. readValue returns the tagged
        // object, which is cast back to Double, and gives null if null was written.
        recordMoney = (Double) in.readValue(Double.class.getClassLoader());
        createTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordWhy);
        dest.writeInt(recordType);
        dest.writeValue(recordMoney);
        dest.writeString(createTime);
    }

    public static final Creator<UserBalanceRecordVo> CREATOR = new Creator<UserBalanceRecordVo>() {
        @Override
        public UserBalanceRecordVo createFromParcel(Parcel in) {
            return new UserBalanceRecordVo(in);
        }

        @Override
        public UserBalanceRecordVo[] newArray(int size) {
            return new UserBalanceRecordVo[size];
        }
    };
}
