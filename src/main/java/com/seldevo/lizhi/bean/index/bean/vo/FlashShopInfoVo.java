/*
 * Read-only flash-sale item: id, name, image, the sale price showPrice and the original price
 * delPrice, both prices as doubles.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

/**
 * <p>
 * 描述：限时抢购商品
 */
public class FlashShopInfoVo {

    private int shopId;//商品id
    private String shopName;//商品名称
    private String shopIcon;//商品图片
    private double showPrice;//抢购价
    private double delPrice;//原价

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public double getShowPrice() {
        return showPrice;
    }

    public double getDelPrice() {
        return delPrice;
    }
}
