/*
 * Hands its start intent to the WeChat SDK, which calls back onResp or onReq on this activity.
 * Only a pay response is forwarded, as a local broadcast carrying its errCode.
 */
package com.seldevo.lizhi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.seldevo.lizhi.service.weixinpay.WeixinPayPort;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信付款后启动本界面，结果（0 成功，-1 出错，-2 取消）以广播 "weixin.pay.by.type" 发给等待的界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeixinPayPort.getWeixinPayPort().getAppId()).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("weixin.pay.by.type");
            intent.putExtra("weixinPayByType", resp.errCode);
            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Finishes after every response, pay or not, so the screen stays up only while the result
        // is handled.
        finish();
    }
}
