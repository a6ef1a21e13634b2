/*
 * Changes nothing in ScrollView: the three constructors only forward their arguments, so
 * scrolling, measuring and touch events behave as in a plain ScrollView.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情的第二页（图文详情 YsnowWebView），放在 ScrollViewContainer 中：
 * 滚动到顶部后继续下拉由 ScrollViewContainer 切换回第一页
 */
public class YsnowScrollView extends ScrollView {

    public YsnowScrollView(Context context) {
        super(context);
    }

    public YsnowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YsnowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
