/*
 * Masks a phone number in a TextView, keeping the first three and last four characters and
 * replacing the rest with asterisks.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示手机号码，隐藏中间数字（保留前3位和后4位）
 *
 */
public class PhoneNoTextView extends TextView {

    public PhoneNoTextView(Context context) {
        this(context,null);
    }

    public PhoneNoTextView(Context context, AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public PhoneNoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only calls with a String argument reach this overload; other CharSequence calls bypass the
     * mask.
     */
    public void setText(String content){
        try{
            if (!TextUtils.isEmpty(content)){//长度不足时截取失败，原样显示
                // For example, "13812345678" keeps "138" and "5678" and gives "138****5678". Input
                // shorter than 7 characters throws and is shown unchanged by the finally block.
                String str2 = content.substring(3,content.length()-4);
                String str1 = "";
                for (int i = 0; i <str2.length(); i++) {
                    str1 += "*";
                }
                content = content.substring(0, 3) + str1 + content.substring(content.length() - 4);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            super.setText(content);
        }
    }
}
