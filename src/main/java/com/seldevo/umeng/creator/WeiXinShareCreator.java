/*
 * Returns a new WeiXinShare on each call, passing controller and activity straight through; the
 * creator holds no state.
 */
package com.seldevo.umeng.creator;

import android.app.Activity;

import com.seldevo.umeng.share.WeiXinShare;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 创建微信分享.
 */
public class WeiXinShareCreator {

    public WeiXinShare createShare(UMSocialService mController, Activity activity) {
        return new WeiXinShare(mController, activity);
    }
}
