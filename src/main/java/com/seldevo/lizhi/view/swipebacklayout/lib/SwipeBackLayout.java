/*
 * Lets the user drag the whole layout to the right from its left edge, and finishes the hosting
 * activity when it is released past a share of its width. onInterceptTouchEvent decides when a
 * gesture becomes a drag; onTouchEvent moves the view by translationX and ends the drag. The two
 * methods share downRawX and isDragging.
 */
package com.seldevo.lizhi.view.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 滑动返回布局：包住活动的内容，从左边缘向右拖过阈值时关闭活动
 */
public class SwipeBackLayout extends FrameLayout {

    private boolean enable = true;
    private float scrollThresHold = 0.3f;
    private int edgeSize;
    private int touchSlop;
    private float downRawX;
    private boolean isDragging;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default edge is 20 dp; at density 3 that is 60 px.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * 拖动时不画遮罩（唯一的调用者设为透明），保留接口
     */
    public void setScrimColor(int color) {
    }

    /**
     * 拖过宽度的多少比例时关闭活动
     */
    public void setScrollThresHold(float threshold) {
        this.scrollThresHold = threshold;
    }

    /**
     * 左边缘可以开始拖动的宽度，占屏幕宽度的比例
     */
    public void setSensitivity(Context context, float sensitivity) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Can only widen the edge. A 1080 px screen with sensitivity 0.1 gives 108 px, but a
        // smaller result keeps the current size.
        edgeSize = Math.max(edgeSize, (int) (screenWidth * sensitivity));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a press outside the edge, which can never start a drag.
                downRawX = ev.getX() < edgeSize ? ev.getRawX() : -1;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the finger has moved right by more than the touch slop;
                // leftward or vertical moves never count.
                isDragging = downRawX >= 0 && ev.getRawX() - downRawX > touchSlop;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging && !onInterceptTouchEvent(ev)) {
            // 没有子 View 接下按下事件时由本布局接着收事件，从左边缘按下的也能开始拖动
            return super.onTouchEvent(ev) || (enable && downRawX >= 0);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Follows the finger, but never moves left of its resting place.
                setTranslationX(Math.max(0, ev.getRawX() - downRawX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Example: with width 1080 and threshold 0.3, a release beyond 324 px finishes the
                // activity; otherwise the layout snaps back.
                if (getTranslationX() > getWidth() * scrollThresHold && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
