/*
 * Shows a list of image URLs as a swipeable full-screen pager, opening at a given index and
 * showing "current/total" in the title. initData reads the URL list and the start index, then
 * installs a PagerAdapter that builds one ImageView per page and loads it through imageLoader with
 * BaseApplication.options. A page-change listener keeps the title in step with the page. imgUrls
 * is read by both the adapter and showPosition, and initData relies on vpLookImage having been
 * found in initView.
 */
package com.seldevo.lizhi.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：显示 imgUrls 的图片，从第 imgPosition 张开始，左右滑动切换
 */
public class LookImageActivity extends BaseActivity {

    private ViewPager vpLookImage;
    private List<String> imgUrls;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_look_image);
    }

    @Override
    protected void initView() {
        vpLookImage = (ViewPager) findViewById(R.id.vp_look_image);
    }

    @Override
    protected void initData() {
        imgUrls = getStringArrayList("imgUrls");
        // A missing list becomes an empty one so that getCount and showPosition never dereference
        // null; with no URLs the pager is empty and the title reads "1/0".
        if (imgUrls == null) {
            imgUrls = new ArrayList<>();
        }
        vpLookImage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, returned by instantiateItem, so
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(LookImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The view must be added to the container before it is returned, or the pager has
                // nothing to draw for that page.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageLoader.displayImage(imgUrls.get(position), imageView, BaseApplication.options);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem, so pages the pager drops do not pile
                // up in the container.
                container.removeView((View) object);
            }
        });
        vpLookImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // When the start index is 0 the pager is already on that page and onPageSelected does not
        // fire, so showPosition is called directly to set the first title.
        int position = getInt("imgPosition", 0);
        vpLookImage.setCurrentItem(position);
        showPosition(position);
    }

    /**
     * 标题显示 当前张/总张数
     */
    private void showPosition(int position) {
        // Positions are 0-based, so position 2 of 5 URLs shows "3/5".
        setTitleText((position + 1) + "/" + imgUrls.size());
    }

    @Override
    public boolean isEnableNetworkErrorPage() {
        return false;
    }
}
