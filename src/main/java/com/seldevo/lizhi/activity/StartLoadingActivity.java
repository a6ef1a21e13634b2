/*
 * Shows three intro pages in a swipeable pager with no toolbar, no network-error page and no
 * swipe-back gesture.
 */
package com.seldevo.lizhi.activity;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.fragment.StartOneFragment;
import com.seldevo.lizhi.fragment.StartThreeFragment;
import com.seldevo.lizhi.fragment.StartTowFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class StartLoadingActivity extends BaseViewPagerActivity {

    @Override
    public boolean isEnableNetworkErrorPage() {
        return false;
    }

    @Override
    protected boolean isEnableToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        // A limit of 3 keeps every intro page alive off-screen, so swiping back does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(3);
        pagers.add(FragmentPagerItem.of("loading_one", StartOneFragment.class));
        pagers.add(FragmentPagerItem.of("loading_tow", StartTowFragment.class));
        pagers.add(FragmentPagerItem.of("loading_three", StartThreeFragment.class));
        // The pages are added after super.initView has set up the adapter, so it must be told that
        // its list changed.
        pagerItemAdapter.notifyDataSetChanged();
        setSwipeBackEnable(false);
    }

    @Override
    protected void initData() {
        super.initData();
        setIsFastClickListener(false);

    }

    @Override
    protected SmartTabLayout.TabProvider getCustomTabView() {
        return null;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_start_loading);
    }
}
