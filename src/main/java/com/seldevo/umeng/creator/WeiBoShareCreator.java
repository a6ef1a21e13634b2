/*
 * Returns a new WeiBoShare on each call, passing controller and activity straight through; the
 * creator holds no state.
 */
package com.seldevo.umeng.creator;

import android.app.Activity;

import com.seldevo.umeng.share.WeiBoShare;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 创建新浪微博分享.
 */
public class WeiBoShareCreator {

    public WeiBoShare createShare(UMSocialService mController, Activity activity) {
        return new WeiBoShare(mController, activity);
    }
}
