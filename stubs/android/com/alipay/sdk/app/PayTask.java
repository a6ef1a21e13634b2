// Stand-in (stubs/android) for com.alipay.sdk.app.PayTask of the Alipay SDK (a billing service: not rebuilt).
// pay(...) takes no money and contacts nobody: it answers in Alipay's result format
// "resultStatus={..};memo={..};result={..}" with resultStatus 4000 (订单支付失败), never the success code 9000.
// Only a test's own call to setPaidForTest(orderInfo) makes later pay(orderInfo) calls answer 9000 for that
// exact order string; no setting, property or start command reaches it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class PayTask {
    private static final Set<String> paidForTest = new HashSet<>();

    public PayTask(Activity activity) {
    }

    /** 仅供测试调用：把这一笔订单串当作已支付. */
    public static synchronized void setPaidForTest(String orderInfo) {
        paidForTest.add(orderInfo);
    }

    private static synchronized boolean isPaidForTest(String orderInfo) {
        return paidForTest.contains(orderInfo);
    }

    /** 在子线程调用；返回支付宝格式的结果串. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (isPaidForTest(orderInfo)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
