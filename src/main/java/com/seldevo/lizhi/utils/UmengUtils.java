/*
 * Adds nothing to UmengSDK; its constructor just passes the activity to the parent.
 */
package com.seldevo.lizhi.utils;

import android.app.Activity;

import com.norvavel.umengsdk.UmengSDK;

/**
 * 友盟分享：即 com.norvavel.umengsdk.UmengSDK.
 */
public class UmengUtils extends UmengSDK {

    public UmengUtils(Activity activity) {
        super(activity);
    }
}
