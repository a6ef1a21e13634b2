/*
 * Keeps at most one progress dialog in a static field: showing always closes the previous one
 * first, and closing dismisses it if it is still visible and then clears the field.
 */
package com.seldevo.lizhi.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 进度对话框工具，同一时间只显示一个
 */
public class ProgressDialogUtils {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity, String message) {
        // Closing runs before the finishing check, so a stale dialog is cleared even when no new
        // one can be shown.
        closeProgressDialog(activity);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeProgressDialog(Activity activity) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所属窗口已销毁
                    e.printStackTrace();
                }
            }
            progressDialog = null;
        }
    }
}
