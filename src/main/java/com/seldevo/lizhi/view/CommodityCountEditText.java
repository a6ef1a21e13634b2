/*
 * A quantity picker made of an inflated row: minus button, number field, plus button, sized from
 * styled attributes. Typing and the buttons both end up as text changes in the field. Each change
 * runs onTextChanged, which keeps the value at 1 or more and, when a maximum above zero is set, at
 * most that maximum, rewriting the text when it clamps and then toggling both buttons. A button
 * click reads the field, steps it by one, reports the result to the registered callback and writes
 * it back, which runs the clamp again.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.ShowShoppingNumberUtil;

/**
 * 显示商品数量的 EditText 结合 “+” 和 “-” 一起.
 */
public class CommodityCountEditText extends LinearLayout implements TextWatcher, View.OnClickListener {
    private TintableImageView tivCountMinus;
    private EditText etCommodityCount;
    private TintableImageView tivCountPlus;

    private int buttonSize;
    private int editTextSize;

    private OnCommodityCount onCommodityCount;
    private TextWatcher mTextWatcher;
    private int maxCount;

    private void assignViews(View view) {
        // Buttons are square at buttonSize, and the field is 1.2 times as wide and fills the
        // height, e.g. 40px buttons give a 48px field.
        LayoutParams tivParams = new LayoutParams(buttonSize, buttonSize);
        LayoutParams etParams = new LayoutParams((int) (buttonSize * 1.2), LayoutParams.MATCH_PARENT);

        tivCountMinus = (TintableImageView) view.findViewById(R.id.tiv_count_minus);
        etCommodityCount = (EditText) view.findViewById(R.id.et_commodity_count);
        tivCountPlus = (TintableImageView) view.findViewById(R.id.tiv_count_plus);

        tivCountMinus.setLayoutParams(tivParams);
        tivCountPlus.setLayoutParams(tivParams);
        etCommodityCount.setLayoutParams(etParams);
        // editTextSize is read in pixels and converted to dip before setTextSize, which by default
        // takes scaled-pixel units.
        etCommodityCount.setTextSize(DensityUtil.px2dip(getContext(), editTextSize));

        etCommodityCount.setSingleLine();
        // The view is its own watcher, so onTextChanged runs both for typed text and for every
        // setText made in this class.
        etCommodityCount.addTextChangedListener(this);
        tivCountMinus.setOnClickListener(this);
        tivCountPlus.setOnClickListener(this);
    }

    public interface OnCommodityCount {
        /**
         * 加减数量之后回调.
         *
         * @param count 数量
         */
        void onCommodityCounts(int count);
    }

    public void setCommodityCountInterface(OnCommodityCount oncommodityCount) {
        onCommodityCount = oncommodityCount;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etCommodityCount.addTextChangedListener(watcher);
    }

    /**
     * 设置输入框文本改变监听.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        // Only the watcher set last through this method is swapped out. Watchers added with
        // addTextChangedListener stay attached.
        etCommodityCount.removeTextChangedListener(mTextWatcher);
        mTextWatcher = watcher;
        etCommodityCount.addTextChangedListener(watcher);
    }

    /**
     * 移除文本改变监听.
     */
    public void removeTextChangedListener(TextWatcher watcher) {
        etCommodityCount.removeTextChangedListener(watcher);
    }

    public CommodityCountEditText(Context context) {
        this(context, null);
    }

    public CommodityCountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommodityCountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 0 and 1 are read as button size and text size, each falling back to a dimen
        // resource when the attribute is unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommodityCountEditText, defStyleAttr, 0);
        buttonSize = a.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.back_image_width_normal));
        editTextSize = a.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.text_size_xlarge));
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so assignViews can size the children before the row is added
        // as this view's child.
        View view = inflater.inflate(R.layout.layout_commodity_count_edittext, this, false);

        assignViews(view);
        addView(view);

    }

    public void setCommodityCount(int count) {
        etCommodityCount.setText(count + "");
    }

    /**
     * 获取当前商品数量.
     */
    public int getCommodityCount() {
        // Parses the field text, which onTextChanged refills with "1" whenever it is cleared.
        return Integer.valueOf(etCommodityCount.getText().toString());
    }

    /**
     * 返回最大商品数量.
     */
    public int getCommodityMaxCount() {
        return maxCount;
    }

    /**
     * 设置最大商品数量，小于 1 时不保存，并禁用 “+” 按钮.
     */
    public void setCommodityMaxCount(int maxCount) {
        // A value below 1 keeps the previous maximum. The default of 0 means onTextChanged applies
        // no upper bound.
        if (maxCount < 1) {
            tivCountPlus.setEnabled(false);
        } else {
            this.maxCount = maxCount;
        }
    }

    /**
     * 设置输入框及 “+” “-” 按钮是否可用.
     */
    public void setInputBoxEnable(boolean isEnable) {
        etCommodityCount.setEnabled(isEnable);
        tivCountMinus.setEnabled(isEnable);
        tivCountPlus.setEnabled(isEnable);

    }

    /**
     * 设置输入框是否可编辑.
     */
    public void setInputEditEnable(boolean isEnable) {
        etCommodityCount.setEnabled(isEnable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int count_automatic;// 商品数量
        // Clearing the field writes "1" back. That setText re-enters this method with "1" before
        // the outer call goes on.
        if (TextUtils.isEmpty(s)) {
            count_automatic = 1;
            etCommodityCount.setText("1");
        } else {
            count_automatic = Integer.valueOf(s.toString());
        }
        if (count_automatic < 1) {
            count_automatic = 1;
            setCommodityCount(count_automatic);
        } else if (count_automatic > maxCount && maxCount > 0) {
            count_automatic = maxCount;
            setCommodityCount(count_automatic);
        }

        // Buttons follow the clamped value. With maxCount 10, a count of 1 disables minus, 10
        // disables plus, and 5 enables both. With maxCount 0, neither plus check matches, so plus
        // keeps its current state.
        if (count_automatic <= 1) tivCountMinus.setEnabled(false);

        if (count_automatic >= maxCount && maxCount > 0) tivCountPlus.setEnabled(false);

        if (count_automatic > 1) tivCountMinus.setEnabled(true);

        if (count_automatic < maxCount) tivCountPlus.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // An empty field is set to "1" first, so the step starts from 1.
        if (TextUtils.isEmpty(etCommodityCount.getText().toString())) {
            etCommodityCount.setText("1");
        }
        int count = Integer.valueOf(etCommodityCount.getText().toString());

        // Any other view id leaves the count unchanged.
        switch (v.getId()) {
            case R.id.tiv_count_minus:
                count--;
                break;
            case R.id.tiv_count_plus:
                count++;
                break;
            default:
                break;
        }
        // The callback receives the stepped number before setText runs the clamp in onTextChanged,
        // so it sees the value before clamping.
        if (onCommodityCount != null)
            onCommodityCount.onCommodityCounts(count);//回调
        etCommodityCount.setText(count + "");
        // Runs only after the field already holds the new count.
        ShowShoppingNumberUtil.showNumber();
    }
}
