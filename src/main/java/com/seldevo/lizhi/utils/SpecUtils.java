/*
 * Formats a product's price range and points range. When the product has no specs (isGuige -1, or
 * a null or empty list), the product-level value is used; otherwise one pass over the specs finds
 * the minimum and maximum.
 */
package com.seldevo.lizhi.utils;

import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopSpecVo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品规格：价格区间、赠送积分区间
 */
public class SpecUtils {

    /**
     * 价格：没有规格时为售价，有规格时为各规格的最低价-最高价，如 ￥12.00-20.00
     */
    public static String getSpecInterval(ShopInfoVo shopInfo) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        List<ShopSpecVo> specList = shopInfo.getShopSpecList();
        if (shopInfo.getIsGuige() == -1 || specList == null || specList.isEmpty()) {
            return "￥" + decimalFormat.format(shopInfo.getShowPrice());
        }
        // Seeding min and max with the first spec keeps the pass correct for any values, e.g.
        // prices 20, 12 and 15 give ￥12.00-20.00.
        double min = specList.get(0).getSpecPrice();
        double max = min;
        for (ShopSpecVo spec : specList) {
            min = Math.min(min, spec.getSpecPrice());
            max = Math.max(max, spec.getSpecPrice());
        }
        // Equal bounds collapse to a single value, e.g. specs all priced 15 give ￥15.00.
        if (min == max) {
            return "￥" + decimalFormat.format(min);
        }
        return "￥" + decimalFormat.format(min) + "-" + decimalFormat.format(max);
    }

    /**
     * 赠送积分：没有规格时为商品的积分，有规格时为各规格的最少-最多，如 10-20
     */
    public static String getIntegralInterval(ShopInfoVo shopInfo) {
        List<ShopSpecVo> specList = shopInfo.getShopSpecList();
        if (shopInfo.getIsGuige() == -1 || specList == null || specList.isEmpty()) {
            return String.valueOf(shopInfo.getGetIntegral());
        }
        int min = specList.get(0).getGetIntegral();
        int max = min;
        for (ShopSpecVo spec : specList) {
            min = Math.min(min, spec.getGetIntegral());
            max = Math.max(max, spec.getGetIntegral());
        }
        // Points collapse the same way: 10 and 20 give 10-20, while all 10 gives 10.
        return min == max ? String.valueOf(min) : min + "-" + max;
    }
}
