/*
 * Draws a pull-to-refresh header for a PtrFrameLayout and reacts to its PtrUIHandler callbacks.
 * current_time carries the last-refresh stamp from onUIRefreshComplete to the next
 * onUIRefreshPrepare, which shows it through DateUtils.getTimeReduction. onUIPositionChange runs
 * on each pull movement. It picks the hint text, sends a prepare or complete signal to the
 * optional PtrListener, and moves and scales the image by pull progress. onUIRefreshBegin swaps
 * the image for a frame animation, and onUIRefreshComplete puts back a still frame.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.utils.DateUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.ParseException;

/**
 * 自定义下拉刷新样式
 *
 */
public class CustomPtrHeader extends LinearLayout implements PtrUIHandler {

    private ImageView ivRefreshPeople;
    private TextView tvRefreshHint;
    private TextView tv_refresh_time;
    private String current_time;

    private PtrListener mPtrListener;

    /**
     * Called from onUIPositionChange on every position update, not once per state change, so
     * implementations see repeated calls.
     */
    public interface PtrListener{
        void onUIRefreshPrepare();
        void onUIRefreshComplete();
    }

    private void assignViews(Context context){
        View ll = LayoutInflater.from(context).inflate(R.layout.layout_custom_ptr_header,this);
        ivRefreshPeople = (ImageView) ll.findViewById(R.id.iv_refresh_people);
        tvRefreshHint = (TextView) ll.findViewById(R.id.tv_refresh_hint);
        tv_refresh_time = (TextView) ll.findViewById(R.id.tv_refresh_time);
        // Kept in the DateUtils.getDatePattern() format because onUIRefreshPrepare hands it to
        // getTimeReduction, while the label below shows only hour and minute.
        current_time= DateUtils.getNow(DateUtils.getDatePattern());//最后更新时间
        tv_refresh_time.setText("最后更新："+DateUtils.getNow(DateUtils.FORMAT_TIME));//显示时分
    }

    public void setPtrListener(PtrListener ptrListener) {
        mPtrListener = ptrListener;
    }

    public CustomPtrHeader(Context context) {
        this(context, null);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CustomPtrHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        assignViews(context);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        tvRefreshHint.setText("下拉可以刷新");
    }


    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        tvRefreshHint.setText("下拉可以刷新");
        try {
            // If getTimeReduction cannot parse the stamp, the raw stamp is shown instead.
            tv_refresh_time.setText("最后更新："+DateUtils.getTimeReduction(current_time));
        } catch (ParseException e) {
            tv_refresh_time.setText("最后更新："+current_time);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        tvRefreshHint.setText("正在刷新");
        //播放帧动画
        ivRefreshPeople.setImageResource(R.drawable.app_refresh_custom_anim);
        // The cast holds only while app_refresh_custom_anim is an animation-list drawable; start()
        // then plays its frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivRefreshPeople.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        tvRefreshHint.setText("刷新成功");
        ivRefreshPeople.setImageResource(R.drawable.app_refresh_people_0);
        // Reset only on completion, so the next pull reports the time since this refresh ended.
        current_time=DateUtils.getNow(DateUtils.getDatePattern());
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The percent is capped at 1 (for example, 1.6 becomes 1), so the scale never passes 0.8;
        // it is not floored at 0.
        float progress = Math.min(1, ptrIndicator.getCurrentPercent());
        // While refreshing, the hint set by onUIRefreshBegin is left in place.
        if (!ptrFrameLayout.isRefreshing()){
            if (progress>=1){
                tvRefreshHint.setText("松手可以刷新");
            }else {
                tvRefreshHint.setText("下拉可以刷新");
            }
        }
        // Progress 0 means the header is fully back and is reported as complete; any positive
        // value reports prepare.
        if (progress<=0){
            if (mPtrListener != null) {
                mPtrListener.onUIRefreshComplete();
            }
        }else {
            if (mPtrListener != null) {
                mPtrListener.onUIRefreshPrepare();
            }
        }
        //头部人物随下拉进度水平移动和缩放，最大缩放比例为0.8
        ivRefreshPeople.setTranslationX(progress*getResources().getInteger(R.integer.ptr_anim_translation_x));
        // Scale grows linearly with progress; for example, progress 0.5 gives 0.4 on both axes.
        ivRefreshPeople.setScaleX(progress*0.8f);
        ivRefreshPeople.setScaleY(progress*0.8f);
    }

}
