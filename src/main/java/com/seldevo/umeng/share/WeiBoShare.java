/*
 * Extends BaseShare with a login that only shows a short toast on the passed activity. Content is
 * handled entirely by the inherited setShareContent overloads.
 */
package com.seldevo.umeng.share;

import android.app.Activity;
import android.widget.Toast;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 新浪微博分享与登录.
 */
public class WeiBoShare extends BaseShare {

    public WeiBoShare(UMSocialService mController, Activity activity) {
        super(mController, activity);
    }

    public void login(Activity activity, LoginCallBackListener<?> loginCallBackListener) {
        // 第三方登录服务未接入：不登录，也不回调
        Toast.makeText(activity, "暂不支持微博登录", Toast.LENGTH_SHORT).show();
    }
}
