/*
 * Shows the after-sales list as three swipeable tabs (refunds, returns, exchanges), each backed by
 * its own fragment. It builds the pages in initView, then opens the tab whose index the previous
 * screen passed in. getCustomTabView supplies the tab header views, labelled by position to match
 * the page order.
 */
package com.seldevo.lizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.fragment.AfterListExchangGoodsFragment;
import com.seldevo.lizhi.fragment.AfterListExitGoodsFragment;
import com.seldevo.lizhi.fragment.AfterListExitMoneyFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * 售后列表．．．
 *
 */

public class AfterServiceListActivity extends BaseViewPagerActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_after_service_list);
    }

    @Override
    protected void initView() {
        // Runs before the lines below, which use viewPager, pagers and pagerItemAdapter from the
        // base class.
        super.initView();
        //初始化标题
        setTitle(getResourceString(R.string.lab_after_service));
        // With a limit of 3 and only three pages, every page stays alive while the user switches
        // between tabs.
        viewPager.setOffscreenPageLimit(3);
        //初始化fragment
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_exit_money), AfterListExitMoneyFragment.class));
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_exit_goods), AfterListExitGoodsFragment.class));
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_exchang_goods), AfterListExchangGoodsFragment.class));
        // The adapter is refreshed before setCurrentItem, so the requested index already exists
        // among the three pages.
        pagerItemAdapter.notifyDataSetChanged();

        //获取前一个界面传进来的currentItem
        int currentItem = getInt("currentItem", 0);
        // The index defaults to 0 (refunds); for example, passing 2 opens the exchange tab.
        viewPager.setCurrentItem(currentItem);
        //只有 当前顶部选项为第一个时才可以滑动返回
        if (currentItem == 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected SmartTabLayout.TabProvider getCustomTabView() {
        return new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView tv_order_pager_tab = (TextView) inflate(R.layout.layout_general_pager_tab, container, false);
                // Positions 0 to 2 match the order pages were added in initView; any other
                // position keeps the inflated layout's own text.
                switch (position) {
                    case 0:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_exit_money));
                        break;
                    case 1:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_exit_goods));
                        break;
                    case 2:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_exchang_goods));
                        break;
                }
                return tv_order_pager_tab;
            }
        };
    }


}
