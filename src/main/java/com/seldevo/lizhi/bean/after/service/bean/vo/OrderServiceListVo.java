/*
 * Read-only goods entry in an after-sales list, carrying only image and name.
 */
package com.seldevo.lizhi.bean.after.service.bean.vo;

/**
 * <p>
 * 描述：售后记录中的商品
 */
public class OrderServiceListVo {

    private String shopImg;//商品图片
    private String shopName;//商品名称

    public String getShopImg() {
        return shopImg;
    }

    public String getShopName() {
        return shopName;
    }
}
