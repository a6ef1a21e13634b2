package com.seldevo.lizhi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldevo.lizhi.R;

/**
 * 密码输入框：输入框（id et_user_login_pwd）+ 显示密码的勾选框（id cb_user_login_display_pwd）。
 * 布局中可用 android:hint 设置输入框的提示文字。
 */
public class CustomPwdInputBox extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private EditText etPwd;
    private CheckBox cbDisplayPwd;

    public CustomPwdInputBox(Context context) {
        this(context, null);
    }

    public CustomPwdInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_custom_pwd_input_box, this, true);
        etPwd = (EditText) getChildAt(0); // 外层控件与输入框同 id 时 findViewById 会先找到自己
        cbDisplayPwd = (CheckBox) findViewById(R.id.cb_user_login_display_pwd);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();
        if (hint != null) {
            etPwd.setHint(hint);
        }

        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        cbDisplayPwd.setOnCheckedChangeListener(this);
    }

    /**
     * 输入的密码
     */
    public String getText() {
        return etPwd.getText().toString();
    }

    /**
     * 密码输入框
     */
    public EditText getInputBox() {
        return etPwd;
    }

    /**
     * 勾选时明文显示密码
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        etPwd.setSelection(etPwd.getText().length());
    }
}
