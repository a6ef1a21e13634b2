/*
 * Puts each layout set through setContentView(int) inside one SwipeBackLayout. Unless
 * isEnableToolBar returns false, it also lays a MyTitleView over a strip at the top. The
 * SwipeBackLayout is made in onCreate, so setContentView(int) only works after super.onCreate has
 * run. The other setContentView overloads are not overridden and skip both steps.
 */
package com.seldevo.lizhi.view.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.view.MyTitleView;
import com.seldevo.lizhi.view.swipebacklayout.lib.SwipeBackLayout;

/**
 * 可滑动返回的活动，并在 setContentView(int) 时给布局加上标题栏 MyTitleView。
 * 内容视图（android.R.id.content）的第一个子视图是包住布局的 SwipeBackLayout，标题栏在它上方。
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    /**
     * 子类返回 false 时不加标题栏
     */
    protected boolean isEnableToolBar() {
        return true;
    }

    /**
     * 标题栏创建后回调（在子类的 initView 之前）
     */
    public void onCreateCustomToolBar(MyTitleView toolbar) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent is passed only so the layout's root gets fitting layout params; attach is
        // false because addView follows.
        View content = getLayoutInflater().inflate(layoutResID, mSwipeBackLayout, false);
        mSwipeBackLayout.addView(content);
        if (!isEnableToolBar()) {
            super.setContentView(mSwipeBackLayout);
            return;
        }
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        // Toolbar height in pixels from the theme's actionBarSize; for example, 56dp at density 3
        // gives 168 px. It is used both as the content's top margin and as the toolbar's height.
        int toolbarHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.topMargin = toolbarHeight;
        super.setContentView(mSwipeBackLayout, contentParams);

        MyTitleView toolbar = new MyTitleView(this);
        // addContentView adds the toolbar after the SwipeBackLayout, into the top strip the margin
        // left free.
        addContentView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
        onCreateCustomToolBar(toolbar);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
