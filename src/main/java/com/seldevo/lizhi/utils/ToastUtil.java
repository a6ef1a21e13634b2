/*
 * Shows toasts through one shared Toast built on the application context. While that context stays
 * the same, the Toast's text and duration are updated in place; when it changes, the Toast is
 * rebuilt. Calls from other threads are re-posted to the main looper.
 */
package com.seldevo.lizhi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，连续提示时复用同一个 Toast
 */
public class ToastUtil {

    private static Toast toast;
    private static Context toastContext;

    public static void showTextToast(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {// 下载服务的回调在线程池中：交给主线程显示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTextToast(context, text, duration);
                }
            });
            return;
        }
        // Because application contexts are compared, any activity in the same app reuses the same
        // Toast.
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
