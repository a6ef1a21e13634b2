// Stand-in (stubs/android) for com.tencent.android.tpush.service.XGPushService of the Tencent XG push SDK
// (not rebuilt): the push connection service; here an empty Service that does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
