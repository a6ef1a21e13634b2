/*
 * Alipay payment entry point. pay() hands a server-signed order string to the Alipay SDK on a new
 * background thread, parses resultStatus out of the returned string, and posts success or failure
 * to the listener on the main thread. A single instance and a single listener slot are shared
 * app-wide, so setListener must be called before pay for the right screen to get the result.
 */
package com.seldevo.lizhi.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：把服务器签好的订单串交给支付宝（子线程），在主线程把结果告诉监听者.
 */
public class PayService {
    /** 支付宝结果码：支付成功 */
    private static final String RESULT_SUCCESS = "9000";

    private static PayService payService;
    private PayListener listener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the payment
     * runs on a background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily created singleton. synchronized keeps two threads from each creating an instance.
     */
    public static synchronized PayService getInstance() {
        if (payService == null) {
            payService = new PayService();
        }
        return payService;
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void pay(final Activity activity, final String orderInfo) {
        // 结果交给发起这次支付时的监听者
        final PayListener payListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // PayTask.pay blocks until the user finishes in Alipay, which is why it runs off
                // the main thread. The second argument asks the SDK to show its loading UI.
                final String result = payTask.pay(orderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener == null) {
                            return;
                        }
                        // Anything other than the success code, including a null result or one
                        // with no parsable resultStatus, is reported as failure.
                        if (TextUtils.equals(getResultStatus(result), RESULT_SUCCESS)) {
                            payListener.onPaySuccess("支付成功");
                        } else {
                            payListener.onPayError("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /** 从 "resultStatus={9000};memo={..};result={..}" 中取出 resultStatus. */
    private static String getResultStatus(String result) {
        if (result == null) {
            return null;
        }
        // Example: "resultStatus={9000};memo={};result={x}" splits on ";" into three items. The
        // first item starts with "resultStatus={" and ends with "}", so the text between the
        // braces, 9000, is returned. If no item matches, the result is null.
        for (String item : result.split(";")) {
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                return item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
        return null;
    }

    public interface PayListener {
        void onPaySuccess(String info);

        void onPayError(String errInfo);
    }
}
