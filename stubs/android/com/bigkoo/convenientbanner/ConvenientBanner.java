// Stand-in (stubs/android) for com.bigkoo.convenientbanner.ConvenientBanner of the ConvenientBanner library
// (Bigkoo, not served here): a page banner on a ViewPager. Pages come from the holder creator (setPages),
// dots show the current page (setPageIndicator), pages turn by themselves (startTurning; paused while touched
// or detached), DepthPageTransformer animates the page change.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private int[] pageIndicatorId;
    private long autoTurningTime;
    private boolean turning;

    private Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(turningTask, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout container = new RelativeLayout(context);
        // This stub uses a plain ViewPager: a swipe stops at the first and last page, and only
        // turningTask wraps from the last page to the first. In ConvenientBanner the pager loops
        // in both directions.
        viewPager = new ViewPager(context);
        container.addView(viewPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        container.addView(indicatorLayout, indicatorParams);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        return this;
    }

    /** @param page_indicatorId 两个 drawable：未选中、选中 */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        pageIndicatorId = page_indicatorId;
        indicatorLayout.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicatorLayout.addView(dot);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(true, transformer == Transformer.DepthPageTransformer ? new DepthPageTransformer() : null);
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        turning = true;
        removeCallbacks(turningTask);
        postDelayed(turningTask, autoTurningTime);
        return this;
    }

    private void updateIndicator() {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            dot.setImageResource(pageIndicatorId[i == viewPager.getCurrentItem() ? 1 : 0]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turningTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turningTask);
                postDelayed(turningTask, autoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turningTask);
            postDelayed(turningTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turningTask);
        super.onDetachedFromWindow();
    }

    public enum Transformer {
        DefaultTransformer, DepthPageTransformer
    }

    /** 翻页时后一页缩放淡入（Android 文档中的 DepthPageTransformer）. */
    private static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else if (position <= 0) {
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else {
                view.setAlpha(1 - position);
                view.setTranslationX(view.getWidth() * -position);
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }
}
