/*
 * Shows the user's orders in five tabs, one fragment per order status, inside the view pager that
 * BaseViewPagerActivity provides. The caller can choose the starting tab with the "currentItem"
 * extra, and that starting tab also decides whether swipe-back is allowed. Tab views come from
 * getCustomTabView, which labels them from string resources by position.
 */
package com.seldevo.lizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.fragment.OrderListCompletedFragment;
import com.seldevo.lizhi.fragment.OrderListWaitCommentFragment;
import com.seldevo.lizhi.fragment.OrderListWaitDeliverGoodsFragment;
import com.seldevo.lizhi.fragment.OrderListWaitPayFragment;
import com.seldevo.lizhi.fragment.OrderListWaitReceiveFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseViewPagerActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getResourceString(R.string.title_order_activity));
        // A limit of 5 pages on each side keeps all five order fragments alive once they have been
        // created.
        viewPager.setOffscreenPageLimit(5);
        // The order of these adds fixes the page positions 0 to 4, which getCustomTabView's switch
        // relies on.
        pagers.add(FragmentPagerItem.of("待付款", OrderListWaitPayFragment.class));
        pagers.add(FragmentPagerItem.of("待发货", OrderListWaitDeliverGoodsFragment.class));
        pagers.add(FragmentPagerItem.of("待收货", OrderListWaitReceiveFragment.class));
        pagers.add(FragmentPagerItem.of("待评价", OrderListWaitCommentFragment.class));
        pagers.add(FragmentPagerItem.of("已完成", OrderListCompletedFragment.class));

        // The adapter is notified after all pages are added, before a current item is selected.
        pagerItemAdapter.notifyDataSetChanged();
        // Starting tab index taken from the launch extras, defaulting to the first tab.
        int currentItem = getInt("currentItem", 0);
        viewPager.setCurrentItem(currentItem);
        // Swipe-back is set here from the starting tab only; this method does not change it when
        // the user switches tabs.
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
                // Each tab is inflated from a shared layout and labelled from a string resource by
                // its position. A position outside 0 to 4 keeps the layout's default text.
                TextView tv_order_pager_tab = (TextView) inflate(R.layout.layout_general_pager_tab, container, false);
                switch (position) {
                    case 0:
                        tv_order_pager_tab.setText(getResourceString(R.string.tab_order_unpaid));
                        break;
                    case 1:
                        tv_order_pager_tab.setText(getResourceString(R.string.tab_order_non_delivery));
                        break;
                    case 2:
                        tv_order_pager_tab.setText(getResourceString(R.string.tab_order_not_receiving));
                        break;
                    case 3:
                        tv_order_pager_tab.setText(getResourceString(R.string.tab_order_not_evaluated));
                        break;
                    case 4:
                        tv_order_pager_tab.setText(getResourceString(R.string.tab_order_finished));
                        break;
                }
                return tv_order_pager_tab;
            }
        };
    }


}
