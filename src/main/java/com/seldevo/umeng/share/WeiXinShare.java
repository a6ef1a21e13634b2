/*
 * Extends BaseShare with two WeChat-specific calls that reach no service. addWXPlatform ignores
 * all three arguments and does nothing, and login only shows a short toast on the passed activity.
 */
package com.seldevo.umeng.share;

import android.app.Activity;
import android.widget.Toast;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 微信（好友、朋友圈）分享与登录.
 */
public class WeiXinShare extends BaseShare {

    public WeiXinShare(UMSocialService mController, Activity activity) {
        super(mController, activity);
    }

    public void addWXPlatform(String appId, String appKey, String targetUrl) {
        // 分享面板列出 SocializeConfig.setPlatforms 配置的平台，替身无需另行注册
    }

    public void login(Activity activity, LoginCallBackListener<?> loginCallBackListener) {
        // 第三方登录服务未接入：不登录，也不回调
        Toast.makeText(activity, "暂不支持微信登录", Toast.LENGTH_SHORT).show();
    }
}
