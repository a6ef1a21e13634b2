/*
 * Shows a product's comments in three swipeable tabs, good, medium and bad, each backed by its own
 * fragment class. initView adds the three pager items to the base class's pagers list and
 * refreshes its adapter. The tab provider labels each tab by position with the same strings, in
 * the same order.
 */
package com.seldevo.lizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.fragment.CommodityCommentBadFragment;
import com.seldevo.lizhi.fragment.CommodityCommentGoodFragment;
import com.seldevo.lizhi.fragment.CommodityCommentMediumFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class CommodityCommentActivity extends BaseViewPagerActivity {


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_comment);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getResourceString(R.string.title_activity_commodity_comment));
        // With three pages, a limit of 3 keeps every fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // The order of these adds sets positions 0, 1 and 2, which createTabView mirrors below.
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_comment_good), CommodityCommentGoodFragment.class));
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_comment_normal), CommodityCommentMediumFragment.class));
        pagers.add(FragmentPagerItem.of(getResourceString(R.string.lab_comment_bad), CommodityCommentBadFragment.class));
        // The adapter only sees the new items after this call.
        pagerItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        super.initData();
    }



    @Override
    protected SmartTabLayout.TabProvider getCustomTabView() {
      // Each tab is inflated from layout_general_pager_tab, whose root must be a TextView for the
      // cast.
      return new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView tv_order_pager_tab = (TextView) inflate(R.layout.layout_general_pager_tab, container, false);
                // A position other than 0 to 2 keeps the text from the layout.
                switch (position) {
                    case 0:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_comment_good));
                        break;
                    case 1:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_comment_normal));
                        break;
                    case 2:
                        tv_order_pager_tab.setText(getResourceString(R.string.lab_comment_bad));
                        break;
                }
                return tv_order_pager_tab;
            }
        };
    }


}
