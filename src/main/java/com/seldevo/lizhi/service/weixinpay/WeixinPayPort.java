/*
 * Singleton that starts a WeChat payment by creating an IWXAPI for the server-provided app id,
 * registering it, and sending a PayReq built from WeixinBean. It also remembers the app id of the
 * last request for later lookup.
 */
package com.seldevo.lizhi.service.weixinpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的预支付信息调起微信.
 */
public class WeixinPayPort {
    private static WeixinPayPort weixinPayPort;
    private String appId;//支付请求所用的应用id，微信回调 WXPayEntryActivity 时用

    /**
     * Lazily created singleton; synchronized keeps two threads from each creating an instance.
     */
    public static synchronized WeixinPayPort getWeixinPayPort() {
        if (weixinPayPort == null) {
            weixinPayPort = new WeixinPayPort();
        }
        return weixinPayPort;
    }

    /**
     * @return 是否已把支付请求发给微信（未安装微信时为 false）
     */
    public boolean weixinPay(Activity activity, WeixinBean weixinBean) {
        // Stored before the request is sent, so getAppId returns it while the payment is in
        // progress. Each call overwrites it.
        appId = weixinBean.getAPPID();
        // A new IWXAPI is created and registered for every payment rather than kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinBean.getAPPID());
        api.registerApp(weixinBean.getAPPID());
        PayReq req = new PayReq();
        req.appId = weixinBean.getAPPID();
        req.partnerId = weixinBean.getPartid();
        req.prepayId = weixinBean.getPrepay_id();
        req.nonceStr = weixinBean.getNonceStr();
        req.timeStamp = weixinBean.getTimeStamp();
        req.packageValue = weixinBean.getPackageValue();
        req.sign = weixinBean.getPaySign();
        return api.sendReq(req);
    }

    public String getAppId() {
        return appId;
    }
}
