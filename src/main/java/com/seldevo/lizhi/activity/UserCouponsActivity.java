/*
 * Shows the user's coupons in a pager with two tabs: "我的" holds the user's own coupons and "发现"
 * the coupon square. Pages are added after super.initView and the adapter is then told to refresh.
 * The custom tab provider draws each tab title from a shared tab layout.
 */
package com.seldevo.lizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.fragment.CouponsSquareFragment;
import com.seldevo.lizhi.fragment.UserCouponsFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * @Package: com.seldevo.lizhi.activity;
 * @Description: 用户优惠券页面
 * <p>
 * 上方TabLayout：“我的”，“发现”
 * 下方ViewPager：显示对应的优惠券页面
 */

public class UserCouponsActivity extends BaseViewPagerActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_coupons);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.title_user_coupons_activity);
        // Keeps the other tab's page alive off-screen, so switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        pagers.add(FragmentPagerItem.of("我的", UserCouponsFragment.class));
        pagers.add(FragmentPagerItem.of("发现", CouponsSquareFragment.class));
        pagerItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected SmartTabLayout.TabProvider getCustomTabView() {
        return new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView tv_order_pager_tab = (TextView) inflate(R.layout.layout_general_pager_tab, container, false);
                // Titles are set by position, in the same order the pages were added in initView;
                // a position other than 0 or 1 keeps the layout's own text.
                switch (position) {
                    case 0:
                        tv_order_pager_tab.setText("我的");

                        break;
                    case 1:
                        tv_order_pager_tab.setText("发现");

                        break;
                }
                return tv_order_pager_tab;
            }
        };
    }
}
