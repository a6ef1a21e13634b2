/*
 * Refreshes the cart badge held in a static view of MallIndexActivity from the cart database
 * count; it does nothing when that view is not set and hides the badge when the count is zero or
 * less.
 */
package com.seldevo.lizhi.utils;

import android.view.View;

import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;

/**
 * 首页底部购物车标签上的角标：显示购物车里的商品总数
 */
public class ShowShoppingNumberUtil {

    public static void showNumber() {
        if (MallIndexActivity.tv_order_sopping_card3 == null) {
            return;
        }
        int number = ShoppingCartDBUtils.shoppingNumber();
        if (number > 0) {
            MallIndexActivity.tv_order_sopping_card3.setText(String.valueOf(number));
            MallIndexActivity.tv_order_sopping_card3.setVisibility(View.VISIBLE);
        } else {
            MallIndexActivity.tv_order_sopping_card3.setVisibility(View.GONE);
        }
    }
}
