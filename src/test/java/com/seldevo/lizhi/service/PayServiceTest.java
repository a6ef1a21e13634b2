/*
 * Checks how PayService hands a payment answer back to its listener. Each test sets an Answer
 * recorder as the listener and calls pay. It then calls waitForAnswer, which runs the main looper
 * until the recorder has counted a callback. The tests assert three things: exactly one callback
 * arrived, which of the two callbacks it was and with what text, and that it ran on the main
 * looper's thread.
 */
package com.seldevo.lizhi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * PayService 的规则：支付宝的答复在主线程交给监听者，只有结果码 9000 算支付成功.
 * 支付宝替身默认答复未支付；测试自己用 PayTask.setPaidForTest 把某笔订单串设为已支付.
 */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /**
     * Built fresh for each test in setUp and passed to pay as the activity the payment runs from.
     */
    private Activity activity;

    /** 记下监听者收到的答复和所在线程. */
    private static class Answer implements PayService.PayListener {
        /**
         * These fields are written inside a callback and read by the test method, so they use an
         * atomic counter and volatile fields to stay visible whichever thread ran the callback;
         * calls lets a test tell one answer from zero or two.
         */
        final AtomicInteger calls = new AtomicInteger();
        volatile String success;
        volatile String error;
        volatile Thread thread;

        @Override
        public void onPaySuccess(String info) {
            success = info;
            thread = Thread.currentThread();
            calls.incrementAndGet();
        }

        @Override
        public void onPayError(String errInfo) {
            error = errInfo;
            thread = Thread.currentThread();
            calls.incrementAndGet();
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so pay receives a running
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void unpaidAnswerReachesListenerAsPayErrorOnMainThread() throws Exception {
        Answer answer = new Answer();
        PayService payService = PayService.getInstance();
        payService.setListener(answer);

        payService.pay(activity, "out_trade_no=\"unpaid-1\"&total_fee=\"9.90\"");
        // Zero callbacks right after pay returns means the answer must not be delivered inside
        // pay; it has to be queued and only arrives once waitForAnswer runs the main looper.
        assertEquals("the answer must come back through the main looper, not inside pay()", 0, answer.calls.get());
        waitForAnswer(answer);

        assertEquals(1, answer.calls.get());
        assertNull(answer.success);
        assertEquals("支付失败", answer.error);
        // Comparing against the main looper's own thread shows the callback was posted to the main
        // thread rather than run on the thread that did the payment.
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
    }

    @Test
    public void paidAnswerReachesListenerAsPaySuccessOnMainThread() throws Exception {
        String orderInfo = "out_trade_no=\"paid-1\"&total_fee=\"19.90\"";
        // Marks exactly this order string as paid, so the same string must be passed to pay below.
        PayTask.setPaidForTest(orderInfo);
        Answer answer = new Answer();
        PayService payService = PayService.getInstance();
        payService.setListener(answer);

        payService.pay(activity, orderInfo);
        assertEquals(0, answer.calls.get());
        waitForAnswer(answer);

        assertEquals(1, answer.calls.get());
        assertNull(answer.error);
        assertEquals("支付成功", answer.success);
        assertSame(Looper.getMainLooper().getThread(), answer.thread);
    }

    @Test
    public void anotherOrderPaidDoesNotMakeThisOnePaid() throws Exception {
        // A different order string is marked paid; the unpaid-2 order must still end in 支付失败, so
        // the paid mark belongs to the marked string and is not a global switch.
        PayTask.setPaidForTest("out_trade_no=\"paid-2\"&total_fee=\"5.00\"");
        Answer answer = new Answer();
        PayService payService = PayService.getInstance();
        payService.setListener(answer);

        payService.pay(activity, "out_trade_no=\"unpaid-2\"&total_fee=\"5.00\"");
        waitForAnswer(answer);

        assertEquals(1, answer.calls.get());
        assertNull(answer.success);
        assertEquals("支付失败", answer.error);
    }

    /** 等子线程的支付答复：空转主线程的 looper，有上限. */
    private void waitForAnswer(Answer answer) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds at
        // most, stopping as soon as any callback is counted; each idle runs whatever the payment
        // thread has posted to the main looper so far.
        for (int i = 0; i < 500 && answer.calls.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // 再空转几次，确认没有第二次答复
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
