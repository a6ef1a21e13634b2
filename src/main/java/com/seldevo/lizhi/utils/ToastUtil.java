package com.seldevo.lizhi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，连续提示时复用同一个 Toast
 */
public class ToastUtil {

    private static Toast toast;
    private static Context toastContext;

    public static void showTextToast(Context context, String text, int duration) {
        if (toast == null || toastContext != context.getApplicationContext()) {
            toastContext = context.getApplicationContext();
            toast = Toast.makeText(toastContext, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
