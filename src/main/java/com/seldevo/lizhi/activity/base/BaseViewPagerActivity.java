/*
 * Builds a tabbed screen of fragments. initView finds the pager and the optional SmartTabLayout,
 * gives the tab strip the subclass's tab view provider and this activity as page listener, then
 * wraps pagers in a FragmentPagerItemAdapter. Since the adapter is created from pagers there,
 * pages are added to pagers beforehand. initData then binds the tab strip to the pager, once the
 * adapter is already set.
 */
package com.seldevo.lizhi.activity.base;

import android.support.v4.view.ViewPager;

import com.seldevo.lizhi.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.seldevo.lizhi.view.MyViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public abstract class BaseViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public MyViewPager viewPager;
    protected SmartTabLayout smartTab;
    protected FragmentPagerItemAdapter pagerItemAdapter;

    /**
     * Built with this activity as its context; subclasses add page entries here.
     */
    protected FragmentPagerItems pagers = new FragmentPagerItems(this);

    @Override
    protected void initView() {
        viewPager = (MyViewPager) findViewById(R.id.generalViewpager);
        smartTab = (SmartTabLayout) findViewById(R.id.generalSmartTab);
        // The tab strip is optional; layouts without it get a pager only.
        if (smartTab != null) {
            smartTab.setCustomTabView(getCustomTabView());
            smartTab.setOnPageChangeListener(this);
        }
        pagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagers);
        viewPager.setAdapter(pagerItemAdapter);
    }

    protected abstract SmartTabLayout.TabProvider getCustomTabView();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void initData() {
        // setViewPager here relies on the adapter set in initView, and is skipped when no tab
        // strip exists.
        if (smartTab != null)
            smartTab.setViewPager(viewPager);
    }

}
