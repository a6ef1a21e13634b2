/*
 * Changes only measuring: width is measured as given, while height is measured against a huge
 * AT_MOST limit, so the view is as tall as its content.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 图文详情的 WebView：高度随内容撑开，由外层的 YsnowScrollView 滚动
 */
public class YsnowWebView extends WebView {

    public YsnowWebView(Context context) {
        super(context);
    }

    public YsnowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YsnowWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in the 30 size bits a MeasureSpec keeps beside its
        // mode bits. The parent's own height spec is dropped.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
