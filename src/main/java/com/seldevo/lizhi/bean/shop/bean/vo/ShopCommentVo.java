/*
 * Read-only product review with its score, reviewer, text, creation time kept as a plain string,
 * the name of the reviewed spec, and its images as ShopCommentImgVo entries. Only getters exist,
 * and the image list is returned as the field holds it.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

import java.util.List;

/**
 * <p>
 * 描述：商品评价
 */
public class ShopCommentVo {

    private float commentLv;//评分
    private String userName;//评价用户
    private String commentCon;//评价内容
    private String createTime;//评价时间
    private String shopSpecName;//规格名称
    private List<ShopCommentImgVo> shopCommentImgList;//评价图片

    public float getCommentLv() {
        return commentLv;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentCon() {
        return commentCon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getShopSpecName() {
        return shopSpecName;
    }

    public List<ShopCommentImgVo> getShopCommentImgList() {
        return shopCommentImgList;
    }
}
