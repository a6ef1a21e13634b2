/*
 * setAnim saves the item first, then builds a full-window layer on the decor view and places a
 * copy of the tapped icon there. A ValueAnimator drives that copy towards the home screen's cart
 * icon. Only when the flight ends does notifyCartChanged post the item on the default EventBus and
 * refresh the badge. Without an activity, a start view or the cart icon, the flight is skipped,
 * but the item is still saved and the change still announced.
 */
package com.seldevo.lizhi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.utils.ShowShoppingNumberUtil;

import de.greenrobot.event.EventBus;

/**
 * 加入购物车：把商品存入购物车，并让商品图标从被点击处沿抛物线飞入底部的购物车图标，
 * 到达后通知购物车变化（EventBus 发送该 ShoppingCartVo）并刷新购物车角标。
 */
public class CartAnimation {

    /** 飞行动画的时长 */
    private static final int DURATION = 600;

    /** 动画层：覆盖整个窗口，放飞行中的图标 */
    public ViewGroup anim_mask_layout;

    private Activity activity;

    public CartAnimation(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param startView    动画起点（被点击的加号图标）
     * @param shoppingCart 加入购物车的商品
     */
    public void setAnim(ImageView startView, final ShoppingCartVo shoppingCart) {
        if (shoppingCart == null) {
            return;
        }
        // Saving comes before any view work, so the item is stored even when the flight is
        // skipped.
        ShoppingCartDBUtils.saveOne(shoppingCart);

        if (activity == null || startView == null || MallIndexActivity.tv_order_sopping_card3 == null) {
            notifyCartChanged(shoppingCart);
            return;
        }

        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        MallIndexActivity.tv_order_sopping_card3.getLocationInWindow(endLocation);

        // The end listener captures this local rather than the field, so a second call that
        // replaces the field does not strand this layer.
        final ViewGroup animLayout = anim_mask_layout = createAnimLayout();// 本次动画的动画层：再次加入购物车时字段会换成新的
        final ImageView flyView = new ImageView(activity);
        Drawable drawable = startView.getDrawable();
        if (drawable != null && drawable.getConstantState() != null) {
            // A new Drawable from the constant state gives the flying copy its own instance
            // instead of sharing the start view's.
            flyView.setImageDrawable(drawable.getConstantState().newDrawable());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(startView.getWidth(), startView.getHeight());
        // Both locations are window coordinates and the layer fills the decor view, so these
        // margins put the copy over the start view.
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        anim_mask_layout.addView(flyView, params);

        final int dx = endLocation[0] - startLocation[0];
        final int dy = endLocation[1] - startLocation[1];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // 横向匀速、纵向加速，形成抛物线
                flyView.setTranslationX(dx * fraction);
                // Example: with dx 200, dy 400 and fraction 0.5, the translation is (100, 100). x
                // has covered half its way and y only a quarter, so the path bends like a throw.
                flyView.setTranslationY(dy * fraction * fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animLayout.removeView(flyView);
                // The layer is detached from the decor view only once no flying icon is left in
                // it.
                if (animLayout.getChildCount() == 0 && animLayout.getParent() != null) {
                    ((ViewGroup) animLayout.getParent()).removeView(animLayout);
                }
                // Listeners hear about the change only after the icon has landed.
                notifyCartChanged(shoppingCart);
            }
        });
        animator.start();
    }

    /**
     * 创建覆盖整个窗口的动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(activity);
        rootView.addView(animLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return animLayout;
    }

    private void notifyCartChanged(ShoppingCartVo shoppingCart) {
        EventBus.getDefault().post(shoppingCart);
        ShowShoppingNumberUtil.showNumber();
    }
}
