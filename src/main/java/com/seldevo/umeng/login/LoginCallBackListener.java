package com.seldevo.umeng.login;

/**
 * 第三方登录回调（UmengSDK 的 loginForXxx 只传递它）.
 */
public interface LoginCallBackListener<T> {
}
