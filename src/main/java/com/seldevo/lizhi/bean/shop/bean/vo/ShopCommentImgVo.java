/*
 * Read-only holder for the URL of one image attached to a product review.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

/**
 * <p>
 * 描述：商品评价图片
 */
public class ShopCommentImgVo {

    private String imgUrl;//图片

    public String getImgUrl() {
        return imgUrl;
    }
}
