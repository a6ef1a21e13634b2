// Stand-in (stubs/android) for com.tencent.android.tpush.XGPushManager of the Tencent XG push SDK
// (a push service that commands devices: not rebuilt). Registering contacts nobody: it answers the callback
// with a device token made on the device (a random id kept in the app's SharedPreferences "xg_push").
// No push arrives, so no activity is ever started from a notification (onActivityStarted returns null).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }
}
