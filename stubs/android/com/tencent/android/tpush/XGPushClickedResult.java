// Stand-in (stubs/android) for com.tencent.android.tpush.XGPushClickedResult of the Tencent XG push SDK
// (not rebuilt): a click on a push notification. The stand-in shows no notifications, so none is ever made.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
