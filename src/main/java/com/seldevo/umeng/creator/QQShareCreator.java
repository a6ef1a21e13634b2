/*
 * Returns a new QQShare on each call, passing controller and activity straight through; the
 * creator holds no state.
 */
package com.seldevo.umeng.creator;

import android.app.Activity;

import com.seldevo.umeng.share.QQShare;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 创建QQ分享.
 */
public class QQShareCreator {

    public QQShare createShare(UMSocialService mController, Activity activity) {
        return new QQShare(mController, activity);
    }
}
