/*
 * Main shopping screen: a four-page pager (home, categories, cart and profile) with a custom
 * bottom tab strip. initView runs the base setup, then appends the four pages and notifies the
 * adapter. getCustomTabView builds each tab's icon and label by position, so the positions must
 * match the order of the pages. The cart tab's count badge is published through a static field so
 * other code can reach it, and onDestroy releases it. The back key must be pressed twice within
 * two seconds to leave.
 */
package com.seldevo.lizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.fragment.MallIndexFragment;
import com.seldevo.lizhi.fragment.ProductClassifyFragment;
import com.seldevo.lizhi.fragment.ShoppingCartFragmentTest;
import com.seldevo.lizhi.fragment.UserCenterByJianFragment;
import com.seldevo.lizhi.utils.ShowShoppingNumberUtil;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.seldevo.lizhi.view.TintableImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MallIndexActivity extends BaseViewPagerActivity implements View.OnClickListener {


    /**
     * These four labels serve as both page titles in initView and tab text in createTabView, which
     * is keyed by positions 0 to 3.
     */
    private String index = "首页";
    private String classify = "分类";
    private String card = "购物车";
    private String user = "我的";

    /**
     * Static reference to the cart tab's badge view, assigned when tab 2 is built and cleared in
     * onDestroy.
     */
    public static TextView tv_order_sopping_card3;


    private void byAppType() {
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mall_index);
    }

    @Override
    protected void initView() {
        // The inherited viewPager, pagers and pagerItemAdapter are used only after the base
        // initView has run.
        super.initView();
        byAppType();
        // A limit of 4 is more than the three neighbours any page can have, so no page is torn
        // down when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        pagers.add(FragmentPagerItem.of(index, MallIndexFragment.class));
        pagers.add(FragmentPagerItem.of(classify, ProductClassifyFragment.class));
        pagers.add(FragmentPagerItem.of(card, ShoppingCartFragmentTest.class));
        pagers.add(FragmentPagerItem.of(user, UserCenterByJianFragment.class));
        // Needed after the adds so the adapter picks up the four new items.
        pagerItemAdapter.notifyDataSetChanged();
        setSwipeBackEnable(false);

    }

    @Override
    public boolean isEnableNetworkErrorPage() {
        return false;
    }

    @Override
    protected boolean isEnableToolBar() {
        return false;
    }

    @Override
    protected SmartTabLayout.TabProvider getCustomTabView() {
        return new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // Inflated without attaching to the container, because the tab layout adds the
                // returned view itself.
                View view = inflate(R.layout.layout_index_bottom_tab, container, false);
                TintableImageView tiv_index_bottom_tab = (TintableImageView) view.findViewById(R.id.tiv_index_bottom_tab);
                TextView tv_index_bottom_tab = (TextView) view.findViewById(R.id.tv_index_bottom_tab);
                switch (position) {
                    case 0:
                        tiv_index_bottom_tab.setImageDrawable(getResourceDrawable(R.drawable.selector_icon_home));
                        tv_index_bottom_tab.setText(index);
                        break;
                    case 1:
                        tiv_index_bottom_tab.setImageDrawable(getResourceDrawable(R.drawable.selector_icon_notepad));
                        tv_index_bottom_tab.setText(classify);
                        break;
                    case 2:
                        tiv_index_bottom_tab.setImageDrawable(getResourceDrawable(R.drawable.selector_icon_cart));
                        tv_index_bottom_tab.setText(card);
                        tv_order_sopping_card3 = (TextView) view.findViewById(R.id.tv_order_sopping_card);
                        // After this id change the badge can no longer be found through
                        // R.id.tv_order_sopping_card, so the static field is the way to reach it.
                        tv_order_sopping_card3.setId(2);
                        // Called only after the static badge field points at this tab's view.
                        ShowShoppingNumberUtil.showNumber();
                        break;
                    case 3:
                        tiv_index_bottom_tab.setImageDrawable(getResourceDrawable(R.drawable.selector_icon_profile));
                        tv_index_bottom_tab.setText(user);
                        break;

                }
                return view;
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if the badge belongs to this instance, so a newer instance's badge
        // is kept.
        if (tv_order_sopping_card3 != null && tv_order_sopping_card3.getContext() == this)
            tv_order_sopping_card3 = null;// 静态的角标不再拿着已销毁的画面
    }

    /**
     * Starting at 0 makes the first back press always show the toast, because the current time
     * minus 0 is far above 2000.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t shows the toast and sets exitTime to t; a press at t+1500
            // gives 1500, which is not above 2000, so the screen finishes; a press at t+2500 shows
            // the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {//2秒内再按一次返回键才退出应用
                showShortToast("再按一次退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returns false for the back key in both branches, so the default back handling in
            // super.onKeyDown is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
