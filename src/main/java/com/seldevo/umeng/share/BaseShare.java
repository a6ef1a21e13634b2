/*
 * Base for the platform share classes. It keeps the controller and activity it is built with, and
 * each setShareContent overload sends that controller the title alone.
 */
package com.seldevo.umeng.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

/**
 * 各平台分享的共同部分：把分享内容交给友盟分享控制器（分享面板以标题显示它，图标不显示）.
 */
public abstract class BaseShare {
    protected UMSocialService mController;
    protected Activity activity;

    public BaseShare(UMSocialService mController, Activity activity) {
        this.mController = mController;
        this.activity = activity;
    }

    /**
     * The five overloads differ only in the icon's type. The icon, content and targetUrl go
     * unused, so nothing but the title reaches the controller.
     */
    public void setShareContent(String title, String iconUrl, String content, String targetUrl) {
        mController.setShareContent(title);
    }

    public void setShareContent(String title, int iconResId, String content, String targetUrl) {
        mController.setShareContent(title);
    }

    public void setShareContent(String title, File iconFile, String content, String targetUrl) {
        mController.setShareContent(title);
    }

    public void setShareContent(String title, Bitmap iconBmp, String content, String targetUrl) {
        mController.setShareContent(title);
    }

    public void setShareContent(String title, byte[] iconByte, String content, String targetUrl) {
        mController.setShareContent(title);
    }
}
