/*
 * Holds one content entry of a home-page module: contentType, fkId, contentId, moudleId, shopId,
 * indexs, an image path and the create, update and status fields. It extends LitePal's DataSupport
 * for local storage and implements Parcelable so entries can pass between Android components.
 * getShowImg turns a relative image path into a full address by prefixing a fixed server base,
 * while the setter stores whatever it is given. writeToParcel and the private Parcel constructor
 * must keep the same field order.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：首页模块内容实体
 */
public class IndexMoudleContentVo extends DataSupport implements Parcelable {

    private String createTime;
    private String updateTime;
    private Integer status;

    /**
     * contentType and fkId are primitive ints that read as 0 when unset; the other ids are boxed
     * and may be null.
     */
    private int contentType;
    private int fkId;
    private Integer contentId;
    private Integer moudleId;
    private Integer shopId;
    private Integer indexs;
    private String showImg;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getFkId() {
        return fkId;
    }

    public void setFkId(int fkId) {
        this.fkId = fkId;
    }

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

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public Integer getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(Integer moudleId) {
        this.moudleId = moudleId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public Integer getIndexs() {
        return indexs;
    }

    public void setIndexs(Integer indexs) {
        this.indexs = indexs;
    }

    public String getShowImg() {
        return showImg != null && showImg.contains("http://") ? showImg : "http://203.0.113.10:8818/" + showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public IndexMoudleContentVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable boxed ids go through writeValue so null survives, while the two primitives use
        // writeInt; the raw showImg field is written rather than the getter's prefixed value, so a
        // round trip keeps the stored path as it was.
        dest.writeValue(this.contentId);
        dest.writeValue(this.moudleId);
        dest.writeValue(this.shopId);
        dest.writeValue(this.indexs);
        dest.writeString(this.showImg);
        dest.writeInt(this.contentType);
        dest.writeInt(this.fkId);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeValue(this.status);
    }

    private IndexMoudleContentVo(Parcel in) {
        // Reads follow writeToParcel exactly: the four boxed ids, showImg, contentType, fkId, the
        // two time strings, then status.
        this.contentId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moudleId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shopId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.indexs = (Integer) in.readValue(Integer.class.getClassLoader());
        this.showImg = in.readString();
        this.contentType = in.readInt();
        this.fkId = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<IndexMoudleContentVo> CREATOR = new Parcelable.Creator<IndexMoudleContentVo>() {
        @Override
        public IndexMoudleContentVo createFromParcel(Parcel source) {
            return new IndexMoudleContentVo(source);
        }

        @Override
        public IndexMoudleContentVo[] newArray(int size) {
            return new IndexMoudleContentVo[size];
        }
    };
}
