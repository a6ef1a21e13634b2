/*
 * Read-only holder for the URL of one product image.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

/**
 * <p>
 * 描述：商品图片
 */
public class ShopImgVo {

    private String imgUrl;//图片

    public String getImgUrl() {
        return imgUrl;
    }
}
