/*
 * Holds one record with a reason, a type, a recordIntegral amount and a creation time. LitePal
 * stores it as a row through DataSupport, and Android passes it between components as a
 * Parcelable. The parcel layout is String, int, tagged Double, String: writeToParcel writes it,
 * and the Parcel constructor that CREATOR calls reads it back in the same order.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class UserIntegralRecordVo extends DataSupport implements Parcelable {
    private String recordWhy;
    private int recordType;
    /**
     * Boxed, so it may be null; it is parcelled with writeValue and readValue for that reason.
     */
    private Double recordIntegral;
    private String createTime;

    public void setRecordWhy(String recordWhy) {
        this.recordWhy = recordWhy;
    }


    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }


    public void setRecordIntegral(Double recordintegral) {
        this.recordIntegral = recordintegral;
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


    public Double getRecordIntegral() {
        return recordIntegral;
    }


    public String getCreateTime() {
        return createTime;
    }

    protected UserIntegralRecordVo(Parcel in) {
        recordWhy = in.readString();
        recordType = in.readInt();
        // The cast matches the writeValue call in writeToParcel; a null written there comes back
        // as null here rather than 0.
        recordIntegral = (Double) in.readValue(Double.class.getClassLoader());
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
        dest.writeValue(recordIntegral);
        dest.writeString(createTime);
    }

    public static final Creator<UserIntegralRecordVo> CREATOR = new Creator<UserIntegralRecordVo>() {
        @Override
        public UserIntegralRecordVo createFromParcel(Parcel in) {
            return new UserIntegralRecordVo(in);
        }

        @Override
        public UserIntegralRecordVo[] newArray(int size) {
            return new UserIntegralRecordVo[size];
        }
    };
}
