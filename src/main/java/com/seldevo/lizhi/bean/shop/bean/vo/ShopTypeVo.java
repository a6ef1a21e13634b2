/*
 * Product category tree node that is both a LitePal DataSupport model and Parcelable. parentId
 * links a node to its parent, and sonShopTypeList holds its children, which is the only field with
 * a setter and is filled from outside. Parceling writes and reads the whole subtree recursively
 * through the same CREATOR, so a nested category list can be passed between screens in one Bundle.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：商品分类
 */
public class ShopTypeVo extends DataSupport implements Parcelable {

    private int typeId;//分类id
    private int parentId;//上级分类id（0：一级分类）
    private String typeName;//分类名称
    private String typeIcon;//分类图标
    private List<ShopTypeVo> sonShopTypeList;//下级分类

    public ShopTypeVo() {
    }

    public int getTypeId() {
        return typeId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public List<ShopTypeVo> getSonShopTypeList() {
        return sonShopTypeList;
    }

    /**
     * The only mutator; child lists are attached after construction through this call.
     */
    public void setSonShopTypeList(List<ShopTypeVo> sonShopTypeList) {
        this.sonShopTypeList = sonShopTypeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.typeId);
        dest.writeInt(this.parentId);
        dest.writeString(this.typeName);
        dest.writeString(this.typeIcon);
        // writeTypedList calls writeToParcel on each child, so the entire subtree is flattened
        // into this parcel. A null list is written as a -1 length marker.
        dest.writeTypedList(this.sonShopTypeList);
    }

    protected ShopTypeVo(Parcel in) {
        this.typeId = in.readInt();
        this.parentId = in.readInt();
        this.typeName = in.readString();
        this.typeIcon = in.readString();
        // Rebuilds the children through this class's own CREATOR, recursing once per level. A -1
        // marker from a null list yields null again, not an empty list.
        this.sonShopTypeList = in.createTypedArrayList(ShopTypeVo.CREATOR);
    }

    public static final Parcelable.Creator<ShopTypeVo> CREATOR = new Parcelable.Creator<ShopTypeVo>() {
        @Override
        public ShopTypeVo createFromParcel(Parcel source) {
            return new ShopTypeVo(source);
        }

        @Override
        public ShopTypeVo[] newArray(int size) {
            return new ShopTypeVo[size];
        }
    };
}
