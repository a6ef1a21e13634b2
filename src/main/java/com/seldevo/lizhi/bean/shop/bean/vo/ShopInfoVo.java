/*
 * Read-only product detail that combines prices, stock, points, flags, sales and rating figures
 * with nested lists of ShopImgVo images and ShopSpecVo specs, plus one ShopCommentVo for the first
 * review. The int flags are compared against the values in their own field comments rather than
 * used as booleans. When a product has specs, each ShopSpecVo carries its own price, stock,
 * deduction amount and gift points alongside the product-level fields here. Only getters exist,
 * and the lists are returned as held.
 */
package com.seldevo.lizhi.bean.shop.bean.vo;

import java.util.List;

/**
 * <p>
 * 描述：商品信息
 */
public class ShopInfoVo {

    private int shopId;//商品id
    private String shopName;//商品名称
    private String shopIcon;//商品图片
    private String shopIntr;//商品简介
    private double showPrice;//售价
    private double delPrice;//市场价
    private int shopStock;//库存
    private double dikouPrice;//积分抵扣金额
    private int getIntegral;//赠送积分
    /**
     * Only -1 and 0 are named here. Code that branches on this should test for those exact values,
     * not for zero versus non-zero.
     */
    private int isGuige;//是否有规格（-1：没有规格，0：有规格）
    private int isTimeout;//是否限时抢购（0：抢购中）
    private int shopSaleNum;//销量
    private int shopPjNum;//评价人数
    private float shopZhPj;//综合评分
    private int isCollection;//是否已收藏（0：未收藏）
    private List<ShopImgVo> shopImgList;//商品图片
    private List<ShopSpecVo> shopSpecList;//商品规格
    /**
     * A single review object, not a list; the full review list is not part of this class.
     */
    private ShopCommentVo shopComment;//第一条评价

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public String getShopIntr() {
        return shopIntr;
    }

    public double getShowPrice() {
        return showPrice;
    }

    public double getDelPrice() {
        return delPrice;
    }

    public int getShopStock() {
        return shopStock;
    }

    public double getDikouPrice() {
        return dikouPrice;
    }

    public int getGetIntegral() {
        return getIntegral;
    }

    public int getIsGuige() {
        return isGuige;
    }

    public int getIsTimeout() {
        return isTimeout;
    }

    public int getShopSaleNum() {
        return shopSaleNum;
    }

    public int getShopPjNum() {
        return shopPjNum;
    }

    public float getShopZhPj() {
        return shopZhPj;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public List<ShopImgVo> getShopImgList() {
        return shopImgList;
    }

    public List<ShopSpecVo> getShopSpecList() {
        return shopSpecList;
    }

    public ShopCommentVo getShopComment() {
        return shopComment;
    }
}
