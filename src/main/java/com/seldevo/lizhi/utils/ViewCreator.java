/*
 * Builds the views of a comment-image row in code: a square thumbnail, a wrap-content FrameLayout
 * to hold it, and a small delete icon pinned to that frame's top-right corner. All sizes are taken
 * from the screen width.
 */
package com.seldevo.lizhi.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 在代码中创建评论图片列表（FlowLayout）里的 View
 */
public class ViewCreator {

    /**
     * 评论图片：正方形，边长为屏幕宽度的 1/5
     */
    public static ImageView createShopCommentImageView(Activity activity, DisplayMetrics outMetrics) {
        // On a 1080-pixel-wide screen this is 216 pixels, plus a 5dp margin on each side.
        int size = outMetrics.widthPixels / 5;
        int margin = DensityUtil.dip2px(activity, 5);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 放一张待提交图片及其删除按钮的容器
     */
    public static FrameLayout createShopCommentFrameLayout(Activity activity) {
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frameLayout;
    }

    /**
     * 图片右上角的删除按钮
     */
    public static ImageView createDelImageView(Activity activity, DisplayMetrics outMetrics) {
        // This is one sixteenth of the width, e.g. 1080 / 16 gives 67 after integer division;
        // FrameLayout params with TOP|RIGHT pin the icon to the corner of its frame.
        int size = outMetrics.widthPixels / 16;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        imageView.setImageResource(android.R.drawable.ic_delete);
        return imageView;
    }
}
