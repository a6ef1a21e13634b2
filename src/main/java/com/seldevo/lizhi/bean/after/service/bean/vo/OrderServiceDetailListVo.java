/*
 * Read-only goods line in an after-sales detail: image, name, unit price as a double, and the
 * quantity under service.
 */
package com.seldevo.lizhi.bean.after.service.bean.vo;

/**
 * <p>
 * 描述：售后详情中的商品
 */
public class OrderServiceDetailListVo {

    private String shopImg;//商品图片
    private String shopName;//商品名称
    private double shopPrice;//商品价格
    private int serviceShopNum;//售后商品数量

    public String getShopImg() {
        return shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public int getServiceShopNum() {
        return serviceShopNum;
    }
}
