/*
 * Adds QQ-specific calls to BaseShare, but none of them reaches QQ: addQQZonePlatform and
 * logOutForQQ do nothing, and login only shows a short toast.
 */
package com.seldevo.umeng.share;

import android.app.Activity;
import android.widget.Toast;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.umeng.socialize.controller.UMSocialService;

/**
 * QQ、QQ空间分享与登录.
 */
public class QQShare extends BaseShare {

    public QQShare(UMSocialService mController, Activity activity) {
        super(mController, activity);
    }

    public void addQQZonePlatform(String appId, String appKey, String targetUrl) {
        // 分享面板列出 SocializeConfig.setPlatforms 配置的平台，替身无需另行注册
    }

    /**
     * Shows the toast on the activity passed here, not on the one held by BaseShare.
     */
    public void login(Activity activity, LoginCallBackListener<?> loginCallBackListener) {
        // 第三方登录服务未接入：不登录，也不回调
        Toast.makeText(activity, "暂不支持QQ登录", Toast.LENGTH_SHORT).show();
    }

    public void logOutForQQ(Activity activity) {
        // 从未登录，无需退出
    }
}
