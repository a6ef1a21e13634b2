/*
 * Makes three trailing dots in a TextView bounce in turn. Builder copies the view's text at
 * with(). appendJumpingDots rewrites the tail and records where the dots start. build gives each
 * dot a JumpingBeanSpan and sets the result on the view. Each span starts its own endlessly
 * repeating animator and cancels it once the view is gone or no longer holds that span.
 */
package com.seldevo.lizhi.view.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 在 TextView 的文字后追加三个依次跳动的点，如 "加载中..."。
 * 用法：JumpingBeans.with(textView).appendJumpingDots().build();
 * TextView 换了文字后，点的动画自行停止。
 */
public final class JumpingBeans {

    /**
     * This is both the suffix appendJumpingDots checks for and the set of characters that get one
     * span each, since build loops over its length.
     */
    private static final String DOTS = "...";
    /** 一轮跳动的时长 */
    private static final int LOOP_DURATION = 1300;

    private JumpingBeans() {
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {

        private final TextView textView;
        private CharSequence text;
        /**
         * A value of -1 means appendJumpingDots was not called; build then sets the text back with
         * no spans.
         */
        private int dotsStart = -1;

        private Builder(TextView textView) {
            this.textView = textView;
            this.text = textView.getText();
        }

        /**
         * 在文字后追加三个跳动的点（文字已以 "..." 结尾时不重复追加）
         */
        public Builder appendJumpingDots() {
            // Strips an existing three-dot or single-ellipsis tail first, so it is not doubled.
            // For example, "加载中…" becomes "加载中", dotsStart is 3 and text becomes "加载中...".
            String current = text == null ? "" : text.toString();
            if (current.endsWith(DOTS)) {
                current = current.substring(0, current.length() - DOTS.length());
            } else if (current.endsWith("…")) {
                current = current.substring(0, current.length() - 1);
            }
            dotsStart = current.length();
            text = current + DOTS;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            if (dotsStart >= 0) {
                for (int i = 0; i < DOTS.length(); i++) {
                    // Start delays are 0, 216 and 433 ms (i * 1300 / 6 in int arithmetic), so the
                    // dots rise one after another.
                    JumpingBeanSpan span = new JumpingBeanSpan(textView, i * LOOP_DURATION / 6);
                    builder.setSpan(span, dotsStart + i, dotsStart + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Replaces the view's text; by now each span's animator is already running, started in
            // its constructor.
            textView.setText(builder);
            return new JumpingBeans();
        }
    }

    /**
     * 一个跳动的字符：按动画值上下移动基线
     */
    private static final class JumpingBeanSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {

        private final WeakReference<TextView> textView;
        private final ValueAnimator animator;
        private int shift;

        JumpingBeanSpan(TextView view, int delay) {
            textView = new WeakReference<TextView>(view);
            // Half the paint's ascent; for example, an ascent of -20 px gives a 10 px rise. The
            // cast truncates toward zero.
            int jumpHeight = (int) (view.getPaint().ascent() / 2); // ascent 为负，向上跳
            // Five keyframes over 1300 ms, 325 ms apart: the dot rises in the first 325 ms, is
            // back down by 650 ms, then stays still until the loop repeats.
            animator = ValueAnimator.ofInt(0, jumpHeight, 0, 0, 0);
            animator.setDuration(LOOP_DURATION);
            animator.setStartDelay(delay);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            TextView view = textView.get();
            CharSequence text = view == null ? null : view.getText();
            if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) < 0) {
                // TextView 已不在或文字已更换
                animation.cancel();
                return;
            }
            shift = (Integer) animation.getAnimatedValue();
            view.invalidate();
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
