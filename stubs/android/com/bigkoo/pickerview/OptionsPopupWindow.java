// Stand-in (stubs/android) for com.bigkoo.pickerview.OptionsPopupWindow of Android-PickerView 1.x
// (Bigkoo, not served here): a popup at the bottom with linked option columns (NumberPickers; the second
// column lists the items of the option chosen in the first) and 取消/确定; 确定 reports the chosen indexes.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPopupWindow extends PopupWindow {
    private NumberPicker wvOption1;
    private NumberPicker wvOption2;
    private ArrayList<ArrayList<String>> mOptions2Items;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Activity context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(Color.parseColor("#F0F0F0"));
        TextView btnCancel = createButton(context, "取消");
        TextView btnSubmit = createButton(context, "确定");
        View space = new View(context);
        topBar.addView(btnCancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(btnSubmit);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout optionsPicker = new LinearLayout(context);
        wvOption1 = createPicker(context);
        wvOption2 = createPicker(context);
        optionsPicker.addView(wvOption1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        optionsPicker.addView(wvOption2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(optionsPicker);
        setContentView(root);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(wvOption1.getValue(), wvOption2.getValue(), 0);
                }
                dismiss();
            }
        });
    }

    private TextView createButton(Activity context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        int padding = (int) (12 * textView.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.parseColor("#057DFF"));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private NumberPicker createPicker(Activity context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void setItems(NumberPicker picker, ArrayList<String> items) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(items.size() - 1, 0));
        picker.setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[items.size()]));
        picker.setValue(0);
    }

    /**
     * @param optionsItems  第一列
     * @param options2Items 第二列：第一列每项的子项
     * @param linkage       第二列是否随第一列变化
     */
    public void setPicker(ArrayList<String> optionsItems, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        mOptions2Items = options2Items;
        setItems(wvOption1, optionsItems);
        // options2Items.get(0) throws here when options2Items is null. Android-PickerView instead
        // hides the second column in that case and shows one list.
        setItems(wvOption2, options2Items.get(0));
        wvOption1.setOnValueChangedListener(!linkage ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(wvOption2, mOptions2Items.get(newVal));
            }
        });
    }

    public void setCyclic(boolean cyclic) {
        wvOption1.setWrapSelectorWheel(cyclic);
        wvOption2.setWrapSelectorWheel(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
