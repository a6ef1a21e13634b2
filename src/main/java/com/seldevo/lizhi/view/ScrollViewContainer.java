/*
 * Stacks its first two children as two full pages and slides them together as one strip, by the
 * offset moveLen. onMeasure sizes each page to the container's width and to its height minus the
 * bottom bar. onLayout places the second page right below the first at the current offset.
 * dispatchTouchEvent takes a gesture away from the pages once the first page cannot scroll further
 * down or the second cannot scroll further up. On release, moveToPage animates the offset to a
 * rest position and tells the listener when the page changes.
 */
package com.seldevo.lizhi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 商品详情的上下两页容器（上拉查看图文详情）。
 * 第一个子 View 为第一页（MyScrollView），第二个子 View 为第二页（YsnowScrollView）。
 * 第一页滚动到底部后继续上拉、第二页滚动到顶部后继续下拉，拖动超过一定距离松手即切换页面。
 */
public class ScrollViewContainer extends RelativeLayout {

    /** 自动滑到目标页的时长 */
    private static final int AUTO_MOVE_DURATION = 250;

    private View topView;
    private View bottomView;
    /** 底部的购买栏：作为本容器的子 View 覆盖在页面上时，页面高度除去它；从它开始的触摸不拖动页面 */
    private LinearLayout ll_commodity_detail_bottom;
    private DisplayMetrics outMetrics;
    private onLoadPageListener onLoadPageListener;

    /**
     * Height of one page: the container's measured height less the bottom bar's, set in each
     * onMeasure.
     */
    private int pageHeight;
    /** 页面的偏移：0 显示第一页，-pageHeight 显示第二页 */
    private float moveLen;
    private int currentPage; // 0 第一页，1 第二页
    /**
     * Y of the previous touch event, so that each MOVE applies only the distance moved since the
     * last one.
     */
    private float lastY;
    /**
     * True from the moment a gesture starts moving the pages until it ends; while it is set, MOVE
     * events no longer reach the children.
     */
    private boolean isDragging;
    /**
     * Set on DOWN when the gesture began on the bottom bar; such gestures never move the pages.
     */
    private boolean touchOnBottom;
    /**
     * The running settle animation, kept so that a new touch or a new target can cancel it.
     */
    private ValueAnimator autoMove;

    public ScrollViewContainer(Context context) {
        super(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOutMetrics(DisplayMetrics outMetrics) {
        this.outMetrics = outMetrics;
    }

    public void setLl_commodity_detail_bottom(LinearLayout ll_commodity_detail_bottom) {
        this.ll_commodity_detail_bottom = ll_commodity_detail_bottom;
        // The page height depends on the bar, so layout is redone.
        requestLayout();
    }

    public void setOnLoadSecondPageListener(onLoadPageListener onLoadPageListener) {
        this.onLoadPageListener = onLoadPageListener;
    }

    /**
     * 回到第一页的顶部
     */
    public void toTop() {
        // The first page scrolls smoothly to its top and the second jumps there, since it is
        // sliding out of view; then the strip animates back to page 0.
        if (topView instanceof ScrollView) {
            ((ScrollView) topView).smoothScrollTo(0, 0);
        }
        if (bottomView instanceof ScrollView) {
            ((ScrollView) bottomView).scrollTo(0, 0);
        }
        moveToPage(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        // Example: a 1920 px high container with a 120 px bar gives 1800 px pages. A bar that is
        // not this view's child, or is GONE, takes nothing.
        pageHeight = getMeasuredHeight() - bottomBarHeight();
        int pageWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int pageHeightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        topView.measure(pageWidthSpec, pageHeightSpec);
        bottomView.measure(pageWidthSpec, pageHeightSpec);
        // While page 1 is at rest, the offset follows the new page height, so the second page
        // stays aligned after a resize. During a drag or a settle the offset is left alone.
        if (currentPage == 1 && !isDragging && (autoMove == null || !autoMove.isRunning())) {
            moveLen = -pageHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (topView == null || bottomView == null) {
            return;
        }
        int top = (int) moveLen;
        // Example: pageHeight 1000 and moveLen -300 put the first page at -300..700 and the second
        // at 700..1700. super.onLayout has already placed the other children, such as the bottom
        // bar, and these calls override where the pages go.
        topView.layout(0, top, topView.getMeasuredWidth(), top + pageHeight);
        bottomView.layout(0, top + pageHeight, bottomView.getMeasuredWidth(), top + 2 * pageHeight);
    }

    private int bottomBarHeight() {
        if (ll_commodity_detail_bottom != null && ll_commodity_detail_bottom.getParent() == this
                && ll_commodity_detail_bottom.getVisibility() != GONE) {
            return ll_commodity_detail_bottom.getMeasuredHeight();
        }
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topView == null || bottomView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                isDragging = false;
                touchOnBottom = isOnBottomBar(ev);
                if (autoMove != null) {
                    // Cancelling the settle leaves the pages where they stopped; the UP branch
                    // below then resumes moving them to the current page.
                    autoMove.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnBottom) {
                    // Moves that began on the bar go straight to the children.
                    break;
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!isDragging) {
                    // 第一页到底后上拉，或第二页到顶后下拉，开始拖动页面
                    boolean pullUp = currentPage == 0 && dy < 0 && !topView.canScrollVertically(1);
                    // canScrollVertically(1) false means the first page is at its bottom;
                    // canScrollVertically(-1) false means the second page is at its top.
                    boolean pullDown = currentPage == 1 && dy > 0 && !bottomView.canScrollVertically(-1);
                    if (pullUp || pullDown) {
                        isDragging = true;
                        // A copy of this event turned into ACTION_CANCEL ends the gesture in the
                        // children, so the scroll view stops tracking it before the pages take
                        // over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (isDragging) {
                    // Clamped so the offset never goes past either page. Example: pageHeight 1800,
                    // moveLen -1790 and dy -30 give -1800.
                    moveLen = Math.max(-pageHeight, Math.min(0, moveLen + dy));
                    requestLayout();
                    if (onLoadPageListener != null) {
                        onLoadPageListener.onMoving(ev);
                    }
                    // Consumed here, so the children see no more of this gesture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // One eighth of the screen height, or of the page height when there are no
                    // metrics. Integer division, so 1920 gives 240.
                    int threshold = (outMetrics != null ? outMetrics.heightPixels : pageHeight) / 8;
                    if (currentPage == 0) {
                        // Example with threshold 240: a release at -250 goes to page 1, and a
                        // release at -200 goes back to page 0.
                        moveToPage(moveLen <= -threshold ? 1 : 0);
                    } else {
                        // On page 1 the pull is measured from the second page's rest. With
                        // pageHeight 1800, a release at -1560 or higher returns to page 0.
                        moveToPage(moveLen >= -pageHeight + threshold ? 0 : 1);
                    }
                    if (onLoadPageListener != null) {
                        onLoadPageListener.onCancel(ev);
                    }
                    return true;
                }
                // Catches a gesture that stopped a settle on DOWN but never turned into a drag.
                if (moveLen != (currentPage == 0 ? 0 : -pageHeight)) {
                    moveToPage(currentPage);// 按下时停住了自动滑动：松手后接着滑到当前页
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnBottomBar(MotionEvent ev) {
        if (ll_commodity_detail_bottom == null || ll_commodity_detail_bottom.getParent() != this
                || ll_commodity_detail_bottom.getVisibility() != VISIBLE) {
            return false;
        }
        // Compares in this container's coordinates, which holds because the bar is its direct
        // child. An INVISIBLE bar still shrinks the pages but no longer blocks drags.
        return ev.getY() >= ll_commodity_detail_bottom.getTop() && ev.getY() <= ll_commodity_detail_bottom.getBottom();
    }

    /**
     * 滑到第 page 页（0 或 1），页面变化时通知监听
     */
    private void moveToPage(final int page) {
        boolean pageChanged = page != currentPage;
        // currentPage changes before the animation starts, so onMeasure's resting-offset rule
        // stays off while autoMove runs.
        currentPage = page;
        float target = page == 0 ? 0 : -pageHeight;
        if (autoMove != null) {
            autoMove.cancel();
        }
        // Starts from wherever the offset is now, so a release mid-drag slides the rest of the
        // way.
        autoMove = ValueAnimator.ofFloat(moveLen, target);
        autoMove.setDuration(AUTO_MOVE_DURATION);
        autoMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLen = (Float) animation.getAnimatedValue();
                // The offset only takes effect in onLayout, hence a layout pass on every frame.
                requestLayout();
            }
        });
        autoMove.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                requestLayout();
            }
        });
        autoMove.start();
        // Listeners hear of a page change as the slide begins, not when it ends; nothing is sent
        // when the page stays the same.
        if (pageChanged && onLoadPageListener != null) {
            if (page == 1) {
                onLoadPageListener.onLoadSecondPage();
            } else {
                onLoadPageListener.onLoadFirstPage();
            }
        }
    }

    /**
     * 页面切换及拖动的监听
     */
    public interface onLoadPageListener {
        /** 回到第一页 */
        void onLoadFirstPage();

        /** 切换到第二页 */
        void onLoadSecondPage();

        /** 正在拖动页面 */
        void onMoving(MotionEvent ev);

        /** 拖动结束（松手） */
        void onCancel(MotionEvent ev);
    }
}
