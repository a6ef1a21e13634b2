/*
 * Hosts the shopping cart as a full-screen fragment with the base toolbar turned off.
 * ShoppingCartFragmentTest is placed into rl_shopping_cart_parent in initView, and this activity
 * loads no data of its own.
 */
package com.seldevo.lizhi.activity;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.fragment.ShoppingCartFragmentTest;
import com.seldevo.lizhi.utils.FragmentUtils;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    protected boolean isEnableToolBar() {
        // Returning false turns off the base activity's toolbar for this screen.
        return false;
    }

    @Override
    protected void initView() {
        FragmentUtils.replaceFragment(this, new ShoppingCartFragmentTest(), R.id.rl_shopping_cart_parent);
    }

    @Override
    protected void initData() {

    }
}
