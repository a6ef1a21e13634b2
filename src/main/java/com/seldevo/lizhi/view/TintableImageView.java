/*
 * Ties the image's alpha to the enabled flag and leaves selector drawables to ImageView's normal
 * drawable-state handling.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 随状态着色的 ImageView：图片（selector）跟随选中等状态，不可用时图片变淡
 */
public class TintableImageView extends ImageView {

    /** 不可用时图片的透明度 */
    private static final int DISABLED_ALPHA = 90;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after super on every drawable-state refresh, which setEnabled triggers. Enabled
        // gives 255; disabled gives 90 of 255, about 35% opaque. Re-enabling therefore restores
        // full opacity.
        setImageAlpha(isEnabled() ? 255 : DISABLED_ALPHA);
    }
}
