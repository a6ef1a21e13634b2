/*
 * Reads the installed versionCode and, when asked, shows a new-version dialog. Both buttons end by
 * opening MallIndexActivity and finishing the current activity; the update button first starts
 * DownAPKService with the download URL under "apk_url".
 */
package com.seldevo.lizhi.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.bean.version.bean.vo.VersionInfoVo;
import com.seldevo.lizhi.service.DownAPKService;

/**
 * 版本更新：比较服务器的版本号与安装的版本号，有新版本时询问是否下载
 */
public class VersionUpdateUtil {

    private Activity activity;

    public VersionUpdateUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 安装的版本号
     */
    public int getVerCode() {
        try {
            // A missing package yields 0, which is lower than any positive version code.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 提示有新版本：更新则在后台下载安装包；不论选哪个都进入商城首页
     */
    public void doNewVersionUpdate(final VersionInfoVo versionInfo) {
        // The dialog cannot be cancelled, so back cannot dismiss it: the user must press one of
        // the two buttons, and each ends on the mall page.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("是否下载更新？")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, DownAPKService.class);
                        intent.putExtra("apk_url", versionInfo.getVersionUrl());
                        // The service is started before toMallIndex finishes this activity, so it
                        // does not depend on this screen staying open.
                        activity.startService(intent);
                        toMallIndex();
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toMallIndex();
                    }
                })
                .show();
    }

    private void toMallIndex() {
        activity.startActivity(new Intent(activity, MallIndexActivity.class));
        // Finishing removes the current screen from the back stack, so pressing back on the mall
        // page does not return to it.
        activity.finish();
    }
}
