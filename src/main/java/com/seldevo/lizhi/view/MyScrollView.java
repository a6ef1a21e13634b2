/*
 * Adds no behavior to ScrollView: each of the three constructors only passes its arguments up, so
 * scrolling, measuring and touch handling are all ScrollView's own.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情的第一页（商品信息），放在 ScrollViewContainer 中：
 * 滚动到底部后继续上拉由 ScrollViewContainer 切换到第二页
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
