/*
 * Wraps the Umeng social service behind one facade: the constructor builds a single
 * UMSocialService and gives it to four creators, which return the Sina, WeChat, QQ and SMS
 * handlers. The login and logout methods register a platform's app id, key and target URL on a
 * handler, then hand it the caller's Activity and listener. Each setShareContent overload passes
 * the same title, icon, text and link to all four handlers. The two share methods set the platform
 * list on the shared controller's config, then open the share panel on the Activity given to the
 * constructor.
 */
package com.norvavel.umengsdk;

import android.app.Activity;
import android.graphics.Bitmap;

import com.seldevo.umeng.creator.QQShareCreator;
import com.seldevo.umeng.creator.SmsShareCreator;
import com.seldevo.umeng.creator.WeiBoShareCreator;
import com.seldevo.umeng.creator.WeiXinShareCreator;
import com.seldevo.umeng.login.LoginCallBackListener;
import com.seldevo.umeng.share.QQShare;
import com.seldevo.umeng.share.SmsShare;
import com.seldevo.umeng.share.WeiBoShare;
import com.seldevo.umeng.share.WeiXinShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

public class UmengSDK {
    /**
     * Only doShare and doShareNotWeiBo use this Activity; the login and logout methods use the
     * Activity their caller passes in.
     */
    private Activity activity;

    /**
     * This one instance is passed to every handler and returned by getController, so config set
     * through any of them lands on the same controller.
     */
    private UMSocialService mController;
    private WeiBoShare weiBoShare;
    private WeiXinShare weiXinShare;
    private QQShare qqShare;
    private SmsShare smsShare;

    /**
     * Creates the shared controller and one share handler per platform.
     *
     * @param activity
     */
    public UmengSDK(Activity activity) {
        this.activity = activity;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        WeiBoShareCreator weiBoShareCreator = new WeiBoShareCreator();
        // The cast holds only if each creator returns its matching handler type; any other type
        // throws ClassCastException here, during construction.
        weiBoShare = (WeiBoShare) weiBoShareCreator.createShare(mController, activity);

        WeiXinShareCreator weiXinShareCreator = new WeiXinShareCreator();
        weiXinShare = (WeiXinShare) weiXinShareCreator.createShare(mController, activity);

        QQShareCreator qqShareCreator = new QQShareCreator();
        qqShare = (QQShare) qqShareCreator.createShare(mController, activity);

        SmsShareCreator smsShareCreator = new SmsShareCreator();
        smsShare = (SmsShare) smsShareCreator.createShare(mController, activity);
    }

    public void loginForSina(Activity activity, LoginCallBackListener<?> loginCallBackListener) {
        weiBoShare.login(activity, loginCallBackListener);
    }

    public void loginForWeiXin(Activity activity, LoginCallBackListener<?> loginCallBackListener, String wx_app_id, String wx_app_key, String shareTargetUrl) {
        // Credentials are registered again on every call, before login, so this method works
        // without a prior addAllPlatform call.
        weiXinShare.addWXPlatform(wx_app_id, wx_app_key, shareTargetUrl);
        weiXinShare.login(activity, loginCallBackListener);
    }

    public void loginForQQ(Activity activity, LoginCallBackListener<?> loginCallBackListener, String qq_app_id, String qq_app_key, String shareTargetUrl) {
        // QQ login registers the QQ Zone platform, not a separate QQ one, with the given id, key
        // and URL.
        qqShare.addQQZonePlatform(qq_app_id, qq_app_key, shareTargetUrl);
        qqShare.login(activity, loginCallBackListener);
    }

    public void logOutForQQ(Activity activity, String qq_app_id, String qq_app_key, String shareTargetUrl) {
        // Logout registers the same QQ Zone platform first, so it works even if no login or
        // addAllPlatform call came before it.
        qqShare.addQQZonePlatform(qq_app_id, qq_app_key, shareTargetUrl);
        qqShare.logOutForQQ(activity);
    }

    /**
     * Only QQ Zone and WeChat are registered here; the Sina and SMS handlers get no credentials
     * from this method.
     */
    public void addAllPlatform(String wx_app_id, String wx_app_key, String qq_app_id, String qq_app_key, String shareTargetUrl) {
        qqShare.addQQZonePlatform(qq_app_id, qq_app_key, shareTargetUrl);
        weiXinShare.addWXPlatform(wx_app_id, wx_app_key, shareTargetUrl);
    }

    /**
     * The five overloads differ only in the icon's type: URL string, resource id, File, Bitmap or
     * byte array.
     */
    public void setShareContent(String title, String iconUrl, String content, String targetUrl) {
        weiBoShare.setShareContent(title, iconUrl, content, targetUrl);
        weiXinShare.setShareContent(title, iconUrl, content, targetUrl);
        qqShare.setShareContent(title, iconUrl, content, targetUrl);
        smsShare.setShareContent(title, iconUrl, content, targetUrl);
    }

    public void setShareContent(String title, int iconResId, String content, String targetUrl) {
        weiBoShare.setShareContent(title, iconResId, content, targetUrl);
        weiXinShare.setShareContent(title, iconResId, content, targetUrl);
        qqShare.setShareContent(title, iconResId, content, targetUrl);
        smsShare.setShareContent(title, iconResId, content, targetUrl);
    }

    public void setShareContent(String title, File iconFile, String content, String targetUrl) {
        weiBoShare.setShareContent(title, iconFile, content, targetUrl);
        weiXinShare.setShareContent(title, iconFile, content, targetUrl);
        qqShare.setShareContent(title, iconFile, content, targetUrl);
        smsShare.setShareContent(title, iconFile, content, targetUrl);
    }

    public void setShareContent(String title, Bitmap iconBmp, String content, String targetUrl) {
        weiBoShare.setShareContent(title, iconBmp, content, targetUrl);
        weiXinShare.setShareContent(title, iconBmp, content, targetUrl);
        qqShare.setShareContent(title, iconBmp, content, targetUrl);
        smsShare.setShareContent(title, iconBmp, content, targetUrl);
    }

    public void setShareContent(String title, byte[] iconByte, String content, String targetUrl) {
        weiBoShare.setShareContent(title, iconByte, content, targetUrl);
        weiXinShare.setShareContent(title, iconByte, content, targetUrl);
        qqShare.setShareContent(title, iconByte, content, targetUrl);
        smsShare.setShareContent(title, iconByte, content, targetUrl);
    }

    /**
     * Gives callers the shared controller, so they can change settings these wrappers do not
     * cover.
     */
    public UMSocialService getController() {
        return mController;
    }

    public void doShare() {
        // The platform list is set again on each call, so the latest of doShare or doShareNotWeiBo
        // decides it; this one includes Sina but not SMS.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        mController.openShare(activity, false);
    }

    public void doShareNotWeiBo() {
        // Same as doShare with Sina swapped for SMS: WeChat, WeChat Circle, QQ, QZone, SMS.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS);
        mController.openShare(activity, false);
    }
}
