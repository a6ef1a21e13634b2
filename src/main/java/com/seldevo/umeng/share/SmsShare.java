/*
 * Adds nothing to BaseShare; content goes through the inherited setShareContent overloads
 * unchanged.
 */
package com.seldevo.umeng.share;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 短信分享.
 */
public class SmsShare extends BaseShare {

    public SmsShare(UMSocialService mController, Activity activity) {
        super(mController, activity);
    }
}
