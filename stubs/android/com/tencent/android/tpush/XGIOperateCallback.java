// Stand-in (stubs/android) for com.tencent.android.tpush.XGIOperateCallback of the Tencent XG push SDK
// (a push service that commands devices: not rebuilt): the answer to XGPushManager.registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
