/*
 * Read-only WeChat Pay parameters that the server signs and returns. WeixinPayPort copies each
 * field one-to-one into a PayReq: APPID to appId, partid to partnerId, prepay_id to prepayId, and
 * the remaining fields to nonceStr, timeStamp, packageValue and sign.
 */
package com.seldevo.lizhi.service.weixinpay;

/**
 * <p>
 * 描述：微信支付参数（服务器签名后返回）
 */
public class WeixinBean {

    private String APPID;//应用id
    private String partid;//商户号
    private String prepay_id;//预支付交易会话id
    private String nonceStr;//随机字符串
    private String timeStamp;//时间戳
    private String packageValue;//扩展字段
    private String paySign;//签名

    public String getAPPID() {
        return APPID;
    }

    public String getPartid() {
        return partid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPaySign() {
        return paySign;
    }
}
