/*
 * Returns a new SmsShare on each call, passing controller and activity straight through; the
 * creator holds no state.
 */
package com.seldevo.umeng.creator;

import android.app.Activity;

import com.seldevo.umeng.share.SmsShare;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 创建短信分享.
 */
public class SmsShareCreator {

    public SmsShare createShare(UMSocialService mController, Activity activity) {
        return new SmsShare(mController, activity);
    }
}
