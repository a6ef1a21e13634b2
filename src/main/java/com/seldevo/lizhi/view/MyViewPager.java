/*
 * A ViewPager whose user swiping can be switched off with setScrollable; exceptions from the
 * superclass touch handling are printed and treated as unhandled.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    /**
     * 是否可以滑动
     */
    private boolean scrollable = true;
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        try {
            // Short-circuit: when disabled, super is never called, so the pager neither intercepts
            // nor tracks the gesture.
            return scrollable && super.onInterceptTouchEvent(event);//不可滑动，不存在滑动拦截事件
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            return scrollable && super.onTouchEvent(ev);//不可滑动，不响应滑动事件
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Read on each touch event; programmatic page changes are unaffected.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
