package com.seldevo.lizhi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 显示确认对话框
     *
     * @param title            标题，null 时不显示
     * @param message          内容
     * @param positiveText     确认按钮文字
     * @param positiveListener 确认按钮事件
     * @param negativeText     取消按钮文字
     * @param negativeListener 取消按钮事件，null 时只关闭对话框
     */
    public static void showDialog(Activity activity, String title, String message, String positiveText,
                                  DialogInterface.OnClickListener positiveListener, String negativeText,
                                  DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.show();
    }

    /**
     * 显示列表选择对话框
     *
     * @param title    标题
     * @param items    选项
     * @param listener 选中事件，参数为选项位置
     */
    public static Dialog showItemDialog(Activity activity, String title, String[] items,
                                       DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
