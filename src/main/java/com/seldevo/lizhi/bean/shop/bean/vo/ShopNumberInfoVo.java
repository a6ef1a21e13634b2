/*
 * Local-only record of how many units of one product are in the cart for a list screen. isGuige
 * decides which pair of fields applies: shopStock when the product has no spec, or specId with
 * specNum when it has one.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

/**
 * <p>
 * 描述：列表中商品已加入购物车的数量（本地使用）
 */
public class ShopNumberInfoVo {

    private int shopId;//商品id
    private int isGuige;//是否有规格（-1：没有规格）
    /**
     * Despite the shared name with ShopInfoVo.shopStock, this holds the cart quantity, not the
     * store's stock.
     */
    private int shopStock;//没有规格时的数量
    private int specId;//规格id
    private int specNum;//有规格时的数量

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getIsGuige() {
        return isGuige;
    }

    public void setIsGuige(int isGuige) {
        this.isGuige = isGuige;
    }

    public int getShopStock() {
        return shopStock;
    }

    public void setShopStock(int shopStock) {
        this.shopStock = shopStock;
    }

    public int getSpecId() {
        return specId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public int getSpecNum() {
        return specNum;
    }

    public void setSpecNum(int specNum) {
        this.specNum = specNum;
    }
}
