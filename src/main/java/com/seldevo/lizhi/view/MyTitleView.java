/*
 * Extends the support Toolbar with an inflated title text, an edit text button and an options
 * image, arranged by a TitleMode. The mode is applied in onLayout on every layout pass. The three
 * back-capable modes set a back icon if none exists, plus a click handler that finishes the host
 * Activity. Each mode sets the visibility of the edit button and options image, and some also
 * change the title's padding or layout params. setTitleMode only stores the mode; the other
 * setters write straight through to the inflated views.
 */
package com.seldevo.lizhi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.utils.DensityUtil;

public class MyTitleView extends Toolbar {

    private static final TitleMode DEFAULT_MODE = TitleMode.NORMAL;

    /**
     * In dp; converted once to pixels in initView.
     */
    private static final int DEFAULT_TITLE_PADDING = 10;

    private int default_title_padding_px;
    private TextView tv_title_text;
    private TextView tv_title_edit;
    private ImageView iv_title_options;

    public enum TitleMode{
        NORMAL,EDITABLE,OPTIONS,NO_BACK_NORMAL,NO_BACK_EDITABLE,NO_BACK_OPTIONS
    }

    private TitleMode mTitleMode = DEFAULT_MODE;

    public MyTitleView(Context context) {
        super(context);
        initView(context);
    }

    public MyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        default_title_padding_px = DensityUtil.dip2px(getContext(),DEFAULT_TITLE_PADDING);
        // Inflated straight into this Toolbar, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_top,this);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_edit = (TextView) findViewById(R.id.tv_title_edit);
        iv_title_options = (ImageView) findViewById(R.id.iv_title_options);
    }

    /**
     * Casts the view's context to Activity, so back navigation requires the title to be inflated
     * with an Activity context.
     */
    private View.OnClickListener toBack = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Activity)getContext()).finish();
        }
    };

    private void initNormalTitle(){
        if (getNavigationIcon() == null) setNavigationIcon(R.drawable.ic_back);// 每次布局都会调用：不换掉调用者设的返回图标
        setNavigationOnClickListener(toBack);
        tv_title_edit.setVisibility(GONE);
        iv_title_options.setVisibility(GONE);
        Drawable drawable = getNavigationIcon();
        if (drawable != null) {
            // Right padding is twice the icon's intrinsic width (for example, a 48 px icon gives
            // 96 px); top and bottom use the converted default padding.
            tv_title_text.setPadding(0, default_title_padding_px, drawable.getIntrinsicWidth()*2, default_title_padding_px);
        }
    }

    private void initNoBackNormalTitle(){
        tv_title_edit.setVisibility(GONE);
        iv_title_options.setVisibility(GONE);
        // Replaces the title's params with fill-parent LinearLayout params; the navigation icon is
        // not removed in this mode.
        tv_title_text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initEditableTitle(){
        if (getNavigationIcon() == null) setNavigationIcon(R.drawable.ic_back);
        setNavigationOnClickListener(toBack);
        tv_title_edit.setVisibility(VISIBLE);
        iv_title_options.setVisibility(GONE);
    }

    private void initNoBackEditableTitle(){
        tv_title_edit.setVisibility(VISIBLE);
        iv_title_options.setVisibility(GONE);
        // getWidth is the width from the latest layout, so it can be 0 until the edit button has
        // been laid out visible; a later pass picks up the real width.
        tv_title_text.setPadding(tv_title_edit.getWidth(), default_title_padding_px, 0, default_title_padding_px);
    }

    private void initOptionsTitle(){
        if (getNavigationIcon() == null) setNavigationIcon(R.drawable.ic_back);
        setNavigationOnClickListener(toBack);
        iv_title_options.setVisibility(VISIBLE);
        tv_title_edit.setVisibility(GONE);
    }

    private void initNoBackOptionsTitle(){
        iv_title_options.setVisibility(VISIBLE);
        tv_title_edit.setVisibility(GONE);
        // Same left-padding rule as the editable mode, using the options image width.
        tv_title_text.setPadding(iv_title_options.getWidth(), default_title_padding_px, 0, default_title_padding_px);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after the superclass has positioned children, so the widths read by the mode
        // methods come from this pass.
        super.onLayout(changed, l, t, r, b);
        // Visibility and padding changes here can request another layout, so the mode is
        // re-applied on each pass.
        switch (mTitleMode){
            case NORMAL:
                initNormalTitle();
                break;
            case EDITABLE:
                initEditableTitle();
                break;
            case OPTIONS:
                initOptionsTitle();
                break;
            case NO_BACK_NORMAL:
                initNoBackNormalTitle();
                break;
            case NO_BACK_EDITABLE:
                initNoBackEditableTitle();
                break;
            case NO_BACK_OPTIONS:
                initNoBackOptionsTitle();
                break;
        }
    }

    public void setEditButtonOnClick(OnClickListener l){
        tv_title_edit.setOnClickListener(l);
    }

    public void setOptionsButtonOnClick(OnClickListener l){
        iv_title_options.setOnClickListener(l);
    }

    public void setTitleText(String titleText){
        tv_title_text.setText(titleText);
    }

    public void setTitleText(int textRes){
        tv_title_text.setText(textRes);
    }

    public void setTitleTextSize(float size){
        tv_title_text.setTextSize(size);
    }

    @Override
    public void setTitleTextColor(int color) {
        tv_title_text.setTextColor(color);
    }

    public void setEditButtonText(String titleText){
        tv_title_edit.setText(titleText);
    }

    public void setEditButtonTextSize(float size){
        tv_title_edit.setTextSize(size);
    }

    public void setEditButtonTextColor(int color){
        tv_title_edit.setTextColor(color);
    }

    public void setBackImageResId(int resId){
        // The back-capable modes keep this icon because they only set the default one when none is
        // present.
        setNavigationIcon(resId);
    }

    public void setBackImageDrawable(Drawable drawable){
        setNavigationIcon(drawable);
    }

    public void setOptionsImageResource(int resId){
        iv_title_options.setImageResource(resId);
    }

    public TextView getTv_title_text() {
        return tv_title_text;
    }

    public TextView getTv_title_edit() {
        return tv_title_edit;
    }

    public ImageView getIv_title_options() {
        return iv_title_options;
    }

    public void setCustomTitle(View customTitleView){
        if (customTitleView != null) {
            // Also removes the inflated views; the getters and setters still point at them, now
            // detached. Null is ignored.
            removeAllViews();
            addView(customTitleView);
        }
    }

    public void setTitleMode(TitleMode titleMode) {
        // No layout is requested here; the mode applies on the next onLayout.
        mTitleMode = titleMode;
    }

    public TitleMode getTitleMode() {
        return mTitleMode;
    }
}
