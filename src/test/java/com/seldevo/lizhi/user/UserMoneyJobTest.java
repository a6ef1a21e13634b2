/*
 * Runs the logged-in demo user through the balance, withdrawal, recharge, payout-account, points,
 * coupon and notice screens under Robolectric, checking both what the screens show and what the
 * ShopServer's state records afterwards. setUp gives each test a fresh server and login and
 * tearDown stops it, so a balance change or new record made by one test is not seen by the next.
 * Screens are reached either by starting them through AppRunner or by clicking and following the
 * intent the previous screen started, and results between screens are delivered by hand through
 * Robolectric's shadows. Most waits use Callable conditions built by the helpers at the bottom,
 * which search the view tree for exact text or count adapter rows.
 */
package com.seldevo.lizhi.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.InsertAccountActivity;
import com.seldevo.lizhi.activity.NoticeDetailTowActivity;
import com.seldevo.lizhi.activity.NoticeListActivity;
import com.seldevo.lizhi.activity.UserBalanceActivity;
import com.seldevo.lizhi.activity.UserCouponsActivity;
import com.seldevo.lizhi.activity.UserIntegralActivity;
import com.seldevo.lizhi.activity.UserPayAccountListActivity;
import com.seldevo.lizhi.activity.UserRechargeActivity;
import com.seldevo.lizhi.activity.UserWithdrawDepositActivity;
import com.seldevo.lizhi.bean.integral.bean.vo.BalanceUpdateRecord;
import com.seldevo.lizhi.bean.integral.bean.vo.IntegralUpdateRecord;
import com.seldevo.lizhi.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.lizhi.fragment.CouponsSquareFragment;
import com.seldevo.lizhi.fragment.UserCouponsFragment;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.seldevo.lizhi.view.MyTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ShopModel;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 余额、充值、提现、提现账户、积分、优惠券、公告：演示账号登录后，从各自的页面操作，结果看屏幕也看服务器.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMoneyJobTest {

    /**
     * Replaced in every setUp; tests read its state to check balances, withdrawals, recharges,
     * accounts and coupon records directly.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        // The server must be up before logIn, because logging in goes through it.
        server = AppRunner.startServer();
        // Clearing dialogs and toasts kept by earlier tests stops an old toast or dialog from
        // satisfying toastShown, showedToast, dialogShown or getLatestDialog here.
        ShadowDialog.reset();
        ShadowToast.reset();
        // The demo account is the server's user 1, which is why the assertions read user(1) and
        // filter records by userId 1.
        AppRunner.logIn("13800000000", "123456");
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next setUp start a new one with the seed data again.
        AppRunner.stopServer(server);
    }

    @Test
    public void withdrawalWithRightPayPasswordLowersBalanceAndShowsInRecords() {
        // Goes the full way from the balance screen through picking a payout account, entering 100
        // and typing the pay password.
        UserWithdrawDepositActivity withdraw = withdraw("100", "123456");
        AppRunner.waitUntil(AppRunner.toastShown("提现申请已提交，请等待到账"));
        // A successful submit closes the withdrawal screen; the refused case below checks the
        // opposite.
        assertTrue(withdraw.isFinishing());

        // The seed balance is 837.7, so a 100 withdrawal leaves 837.7 - 100 = 737.7.
        assertEquals(737.7, server.getState().user(1).userMoney, 0.001);
        // The newest withdrawal is the last entry in the server's list.
        ShopModel.Withdraw last = server.getState().withdraws.get(server.getState().withdraws.size() - 1);
        assertEquals(100, last.moneyOut, 0.001);
        UserBalanceActivity balance = AppRunner.start(UserBalanceActivity.class, null);
        // The balance screen formats money to two decimals, so 737.7 appears as "737.70".
        AppRunner.waitUntil(shows(balance, "737.70"));
        assertTrue(texts(balance).contains("余额提现"));
        // The record line shows the withdrawal as a negative amount with two decimals.
        assertTrue(texts(balance).contains("-100.00"));
    }

    @Test
    public void withdrawalAboveBalanceIsRefusedWithServerMessage() {
        // Counted first so the last assertion proves the refused request added no withdrawal.
        int before = server.getState().withdraws.size();
        // 900 is above the 837.7 balance, so the server refuses and its message is shown as a
        // toast.
        UserWithdrawDepositActivity withdraw = withdraw("900", "123456");
        AppRunner.waitUntil(AppRunner.toastShown("余额不足"));

        assertTrue(!withdraw.isFinishing());
        // Balance stays at the seed 837.7 when the withdrawal is refused.
        assertEquals(837.7, server.getState().user(1).userMoney, 0.001);
        assertEquals(before, server.getState().withdraws.size());
    }

    @Test
    public void withdrawalAmountOfOnlyAPointIsRefusedWithoutACrash() {
        // The account is picked first so the amount check is the only thing left to fail.
        UserWithdrawDepositActivity withdraw = withdrawWithAccount();
        ((EditText) withdraw.findViewById(R.id.insert_money_text)).setText(".");
        // No pay password step follows, so "." is rejected on the screen itself, before any
        // request.
        withdraw.findViewById(R.id.withdraw_deposit_btn).performClick();
        // showedToast is checked at once, without waiting, because this rejection happens
        // synchronously on the click.
        assertTrue(ShadowToast.showedToast("金额输入有误"));
        assertTrue(!withdraw.isFinishing());
    }

    @Test
    public void returningToBalanceAfterLoadingMoreRecordsListsEachRecordOnce() {
        // Built through a controller rather than AppRunner.start so the test can later replay the
        // lifecycle of leaving and returning to this screen.
        ActivityController<UserBalanceActivity> controller = Robolectric.buildActivity(UserBalanceActivity.class).setup();
        UserBalanceActivity balance = controller.get();
        View rechargeButton = balance.findViewById(R.id.btn_balance_recharge);
        final AlmightyRecyclerView list = (AlmightyRecyclerView) balance.findViewById(R.id.generalRecyclerView);
        // The first page holds 10 records.
        AppRunner.waitUntil(records(list, 10));
        // Scrolling far past the end reaches the bottom of the list, which is what makes it load
        // the next page.
        list.mRecyclerView.scrollBy(0, 100000);
        AppRunner.waitUntil(records(list, 12));// 第二页：演示账号共 12 条记录

        rechargeButton.performClick();
        // Robolectric only records the started intent; the recharge screen itself is never opened
        // here.
        assertEquals(UserRechargeActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        // On the way back the screen reloads its records; the test expects the list to be
        // replaced, not the first page appended to the 12 already shown.
        controller.pause().stop().restart().resume();// 从充值页返回
        // Waits for the count to move away from 12 so the assertion after it sees the reloaded
        // list, not the one from before leaving.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recordCount(list) != 12;
            }
        });
        // Exactly one first page of 10, so no record appears twice.
        assertEquals(10, recordCount(list));
    }

    @Test
    public void rechargeLeavesBalanceUnchangedWhenPaymentAnswersUnpaid() {
        UserBalanceActivity balance = openBalance();
        balance.findViewById(R.id.btn_balance_recharge).performClick();
        // Takes the intent the balance screen started and opens the recharge screen from it.
        UserRechargeActivity recharge = AppRunner.follow(balance, UserRechargeActivity.class);
        // Tapping the payment-type row opens a list dialog, which chooseItem answers.
        recharge.findViewById(R.id.uer_pay_recharge_list).performClick();
        chooseItem("支付宝");
        ((EditText) recharge.findViewById(R.id.insert_recharge_money_text)).setText("50");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // The payment step answers unpaid, which the screen reports as a failed payment.
        AppRunner.waitUntil(AppRunner.toastShown("支付失败"));

        // The recharge is recorded on the server before payment, so an entry exists even though
        // nothing was paid.
        List<ShopModel.Recharge> recharges = server.getState().recharges;
        ShopModel.Recharge last = recharges.get(recharges.size() - 1);
        assertEquals(50, last.moneyIn, 0.001);
        // Pay type 1 is the option labelled 支付宝.
        assertEquals(1, last.payType);
        // Status 0 means the recharge stays unpaid, and the balance assertion next confirms no
        // money was added.
        assertEquals(0, last.status);
        assertEquals(837.7, server.getState().user(1).userMoney, 0.001);
        assertTrue(!recharge.isFinishing());
    }

    @Test
    public void rechargeByWeChatWithNoWeChatAppEndsTheWaitAndLeavesTheButtonUsable() {
        // Removing index 0 leaves only the second seed recharge type in the list the dialog shows.
        server.getState().rechargeTypes.remove(0);// 只提供微信（编号 2，不是它在列表中的位置加一）
        UserRechargeActivity recharge = AppRunner.start(UserRechargeActivity.class, null);
        recharge.findViewById(R.id.uer_pay_recharge_list).performClick();
        chooseItem("微信");
        ((EditText) recharge.findViewById(R.id.insert_recharge_money_text)).setText("50");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // The loading dialog shown during the request must close even though the payment cannot
        // start.
        AppRunner.waitUntil(AppRunner.dialogClosed());
        // The recharge button must be usable again so the user can retry.
        assertTrue(recharge.findViewById(R.id.recharge_btn).isEnabled());

        List<ShopModel.Recharge> recharges = server.getState().recharges;
        // The server recorded the type's own number, 2, even though it is now the only item in the
        // dialog.
        assertEquals(2, recharges.get(recharges.size() - 1).payType);
        assertEquals(0, recharges.get(recharges.size() - 1).status);
        assertEquals(837.7, server.getState().user(1).userMoney, 0.001);
    }

    @Test
    public void rechargeThatCannotReachTheServerEndsTheWaitAndLeavesTheButtonUsable() {
        UserRechargeActivity recharge = AppRunner.start(UserRechargeActivity.class, null);
        recharge.findViewById(R.id.uer_pay_recharge_list).performClick();
        chooseItem("支付宝");
        ((EditText) recharge.findViewById(R.id.insert_recharge_money_text)).setText("50");
        System.setProperty("lizhi.server", "http://127.0.0.1:9");// 连不上服务器
        recharge.findViewById(R.id.recharge_btn).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("连接服务器失败,请稍后再试"));
        // The loading dialog is the latest dialog, and it must be closed after the failure.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(recharge.findViewById(R.id.recharge_btn).isEnabled());
    }

    @Test
    public void closingTheRechargeScreenReleasesItsWeChatPayReceiver() {
        // setup runs create, start and resume, which is when the screen registers its local
        // broadcast receiver.
        ActivityController<UserRechargeActivity> controller = Robolectric.buildActivity(UserRechargeActivity.class).setup();
        UserRechargeActivity recharge = controller.get();
        // Exactly one receiver belonging to this screen instance is registered while it is open.
        assertEquals(1, receiversOf(recharge));
        recharge.finish();
        // The controller destroys the screen; unregistering in the destroy path must bring the
        // count to zero.
        controller.pause().stop().destroy();
        assertEquals(0, receiversOf(recharge));
    }

    @Test
    public void aBackIconTheScreenSetsStaysThroughLayouts() {
        UserRechargeActivity recharge = AppRunner.start(UserRechargeActivity.class, null);
        ViewGroup content = (ViewGroup) recharge.findViewById(android.R.id.content);
        // Looks through the direct children of the content view; if more than one is a
        // MyTitleView, the last one is kept.
        MyTitleView found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MyTitleView) {
                found = (MyTitleView) content.getChildAt(i);
            }
        }
        final MyTitleView title = found;
        Drawable icon = new ColorDrawable(Color.RED);
        // The red ColorDrawable is a fresh instance, so assertSame can tell it apart from any
        // default icon.
        title.setBackImageDrawable(icon);
        title.requestLayout();
        // Waits until the requested layout pass has run, since that pass is what could replace the
        // icon.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !title.isLayoutRequested();
            }
        });
        // Same instance, not just an equal one, proving the layout kept the drawable that was set.
        assertSame(icon, title.getNavigationIcon());
    }

    @Test
    public void swipingFromTheLeftEdgeOverPlainTextClosesTheScreen() {
        UserRechargeActivity recharge = AppRunner.start(UserRechargeActivity.class, null);
        View decor = recharge.getWindow().getDecorView();
        // A plain label is used so the touch starts over a view that does not consume the swipe
        // itself.
        View label = AppRunner.findText(decor, "账户余额(元)：");
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // The swipe runs along the label's vertical centre, in window coordinates.
        float y = at[1] + label.getHeight() / 2f;
        float width = decor.getWidth();
        long now = SystemClock.uptimeMillis();
        // Touch down at x = 2, right at the left edge, which is where an edge swipe must start.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        // Ten moves spread evenly across the screen 10 ms apart; with a 480 px wide decor view,
        // step i is at 2 + 476 * i / 10, so the tenth is at 478.
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 2 + (width - 4) * i / 10, y, 0));
        }
        // Lifting at width - 2 after 150 ms completes a swipe across almost the whole width.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, width - 2, y, 0));
        // A completed left-edge swipe finishes the screen.
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void rechargeRefusesAMissingTypeAndAnAmountOutOfRange() {
        UserRechargeActivity recharge = AppRunner.start(UserRechargeActivity.class, null);
        ((EditText) recharge.findViewById(R.id.insert_recharge_money_text)).setText("50");
        // No payment type chosen yet, so the click must be refused before any request.
        recharge.findViewById(R.id.recharge_btn).performClick();
        assertTrue(ShadowToast.showedToast("请选择支付方式"));

        recharge.findViewById(R.id.uer_pay_recharge_list).performClick();
        chooseItem("支付宝");
        ((EditText) recharge.findViewById(R.id.insert_recharge_money_text)).setText("10000");
        recharge.findViewById(R.id.recharge_btn).performClick();
        assertTrue(ShadowToast.showedToast("充值金额超出范围"));
        // Gives any request that a refused click might still send 300 ms to reach the server
        // before counting.
        AppRunner.settle(300);
        // The list is expected to still hold 2 entries, so a refused click that posted a recharge
        // would push it past that.
        assertEquals(2, server.getState().recharges.size());
    }

    @Test
    public void addingAndDeletingAnAccountChangeTheServersList() {
        // Reached from the withdrawal screen's account picker, which already lists the demo user's
        // bank account.
        UserPayAccountListActivity list = openAccounts();
        list.findViewById(R.id.insertAccountBtn).performClick();
        InsertAccountActivity insert = AppRunner.follow(list, InsertAccountActivity.class);
        ((EditText) insert.findViewById(R.id.userAccountEdit)).setText("张三");
        // Only the name is filled, so the screen refuses to submit incomplete details.
        insert.findViewById(R.id.insert_withdraw_deposit_btn).performClick();
        assertTrue(ShadowToast.showedToast("请填写完整信息"));
        ((EditText) insert.findViewById(R.id.insertOrgEdit)).setText("招商银行");
        ((EditText) insert.findViewById(R.id.insertNumberEdit)).setText("6225880012345678");
        insert.findViewById(R.id.insert_withdraw_deposit_btn).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("添加成功"));
        // The demo user starts with 2 accounts, so the new one makes 3 and sits at index 2.
        assertEquals(3, accountsOfDemo().size());
        assertEquals("招商银行", accountsOfDemo().get(2).accountOrg);

        // 回到账户列表：重新加载，新账户出现；删除它
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // Handing back RESULT_CANCELED with no data still makes the list reload, and the new
        // account's number appears.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppRunner.waitUntil(shows(list, "6225880012345678"));
        // item walks up from the number's text to its row, where the delete button lives.
        item(list, "6225880012345678").findViewById(R.id.delete_card_btn).performClick();
        // Deleting asks for confirmation first; that dialog is the framework AlertDialog, unlike
        // the support one chooseItem reads.
        AppRunner.waitUntil(AppRunner.dialogShown());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("删除成功"));

        // Back to the original 2 accounts on the server.
        assertEquals(2, accountsOfDemo().size());
        // The list refreshes after deletion, so the test waits until the number is gone from the
        // screen.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(list).contains("6225880012345678");
            }
        });
    }

    @Test
    public void claimingACouponShowsItAmongMineAndASecondClaimIsRefused() {
        UserCouponsActivity coupons = AppRunner.start(UserCouponsActivity.class, null);
        // Both coupon pages load on their own, so each is waited for separately.
        AppRunner.waitUntil(pageShows(coupons, CouponsSquareFragment.class, "生鲜专享券"));
        AppRunner.waitUntil(pageShows(coupons, UserCouponsFragment.class, "新人专享券"));
        // Before claiming, the coupon is in the square but not among the user's own coupons.
        assertTrue(!AppRunner.visibleTexts(page(coupons, UserCouponsFragment.class)).contains("生鲜专享券"));

        // The claim button of that coupon's row in the square page.
        View claim = item(page(coupons, CouponsSquareFragment.class), "生鲜专享券").findViewById(R.id.btn_add_coupons);
        claim.performClick();
        AppRunner.waitUntil(AppRunner.toastShown("领取成功"));
        // 列表刷新前再点一次：服务器拒绝
        claim.performClick();
        AppRunner.waitUntil(AppRunner.toastShown("您已领取过该优惠券"));

        // Counts claims of coupon 3 by user 1; exactly one proves the second click was refused and
        // not stored.
        int records = 0;
        for (ShopModel.CouponRecord r : server.getState().couponRecords) {
            if (r.userId == 1 && r.couponsId == 3) records++;
        }
        assertEquals(1, records);
        // “我的”里出现这张券
        AppRunner.waitUntil(pageShows(coupons, UserCouponsFragment.class, "生鲜专享券"));
    }

    @Test
    @Config(qualifiers = "h2000dp")//高屏：所有记录都在屏幕上
    public void pointsScreenShowsTheSeedsRecords() {
        UserIntegralActivity points = AppRunner.start(UserIntegralActivity.class, null);
        // Waits for the last text to load; the tall h2000dp screen keeps every record on screen,
        // since texts only collects visible views.
        AppRunner.waitUntil(shows(points, "注册赠送积分"));

        List<String> texts = texts(points);
        // 730 is the points balance shown at the top, followed by each record's signed amount and
        // its label with the order number.
        assertTrue(texts.contains("730"));
        assertTrue(texts.contains("+1000"));
        assertTrue(texts.contains("订单抵扣 LZ202405100006"));
        assertTrue(texts.contains("-500"));
        assertTrue(texts.contains("确认收货赠送 LZ202405050007"));
        assertTrue(texts.contains("+120"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void noticesScreenShowsTheSeedsNotices() throws Exception {
        NoticeListActivity notices = AppRunner.start(NoticeListActivity.class, null);
        AppRunner.waitUntil(shows(notices, "荔枝节开幕，妃子笑限时特惠"));

        List<String> texts = texts(notices);
        // Every notice in the server's list must appear by its name; the name doubles as the
        // failure message.
        for (ShopModel.Notice notice : server.getState().notices) {
            assertTrue(notice.informationName, texts.contains(notice.informationName));
        }
        //三条就是全部：列表末尾说没有更多，不是一直“正在加载”
        AppRunner.waitUntil(shows(notices, notices.getString(R.string.lab_load_more_hint_no_more)));

        // The first notice is opened and its detail page checked.
        ShopModel.Notice first = server.getState().notices.get(0);
        item(notices, first.informationName).performClick();
        NoticeDetailTowActivity detail = AppRunner.follow(notices, NoticeDetailTowActivity.class);
        // The detail screen loads a web page whose address carries the notice id; loadedPage
        // returns that page's content.
        String page = AppRunner.loadedPage((WebView) detail.findViewById(R.id.wv_notice_content),
                "information.informationId=" + first.informationId);
        assertTrue(page.contains(first.informationName) && page.contains(first.informationContent));
    }

    /** 余额、积分的记录和确认订单的信息（服务器答复的样子）经 Parcel 传递后，金额、积分和满减、加价都还在 */
    @Test
    public void recordsAndOrderConfirmationKeepTheirAmountsThroughAParcel() {
        // One parameter map serves all three server calls: userId selects the demo user, and the
        // JSON array asks to confirm one unit of shop item 102 with isSpec -1.
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", "1");
        p.put("confirmShopParmJson", "[{\"userId\":1,\"shopId\":102,\"isSpec\":-1,\"shopNum\":1}]");
        BalanceUpdateRecord balance = parcelled(server.getState().moneyRecordList(p).object,
                BalanceUpdateRecord.class, BalanceUpdateRecord.CREATOR);
        IntegralUpdateRecord integral = parcelled(server.getState().integralRecordList(p).object,
                IntegralUpdateRecord.class, IntegralUpdateRecord.CREATOR);
        ConfirmOrderInfo confirm = parcelled(server.getState().confirmOrder(p).object,
                ConfirmOrderInfo.class, ConfirmOrderInfo.CREATOR);

        ShopModel.User user = server.getState().user(1);
        // Boxing the expected value makes assertEquals compare two Double objects, matching the
        // getter's Double return type.
        assertEquals(Double.valueOf(user.userMoney), balance.getUserMoney());
        assertNotNull(balance.getuserMoneyRecordList().get(0).getrecordMoney());
        assertEquals(Double.valueOf(user.userIntegral), integral.getuserIntegral());
        assertNotNull(integral.getUserIntegralRecordList().get(0).getRecordIntegral());
        // The order-confirmation answer's minimum-pay change and added total must survive the
        // round trip.
        assertEquals(server.getState().orderPayMin.changeMoney, confirm.getOrderPayMin().getChangeMoney(), 0.001);
        assertEquals(server.getState().orderPayAdd.totalPay, confirm.getOrderPayAdd().getTotalPay(), 0.001);
    }

    // ---- helpers ----

    /** 服务器答复的对象读成应用的类型，写进 Parcel 再读回来 */
    private static <T extends Parcelable> T parcelled(Object answer, Class<T> type, Parcelable.Creator<T> creator) {
        // Serialising the server's answer to JSON and reading it back as the app's bean type gives
        // the same object the app would build from a real reply.
        Gson gson = new Gson();
        T bean = gson.fromJson(gson.toJson(answer), type);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinding to 0 makes createFromParcel read from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private static int recordCount(AlmightyRecyclerView list) {
        // Counts data rows through UltimateViewAdapter's item count rather than the RecyclerView's
        // own count.
        return ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount();
    }

    private static Callable<Boolean> records(final AlmightyRecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recordCount(list) == count;
            }
        };
    }

    /** 本地广播里仍挂着的、属于这个界面的接收器个数. */
    private static int receiversOf(Activity activity) {
        // LocalBroadcastManager keeps its registrations in a private map, read by reflection since
        // it has no public accessor.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(activity), "mReceivers");
        int count = 0;
        for (BroadcastReceiver receiver : receivers.keySet()) {
            // Only inner classes of this screen's class whose outer instance (the synthetic this$0
            // field) is this very screen are counted, so receivers of other screens or earlier
            // instances are ignored.
            if (receiver.getClass().getEnclosingClass() == activity.getClass() && ReflectionHelpers.getField(receiver, "this$0") == activity) {
                count++;
            }
        }
        return count;
    }

    private UserBalanceActivity openBalance() {
        UserBalanceActivity balance = AppRunner.start(UserBalanceActivity.class, null);
        // Waiting for the seed balance 837.70 makes sure the screen has loaded before a test
        // clicks on it.
        AppRunner.waitUntil(shows(balance, "837.70"));
        return balance;
    }

    /** 余额页 → 提现 → 账户列表 → 点账户 → 输入金额 → 提交 → 支付密码. */
    private UserWithdrawDepositActivity withdraw(String amount, String pwd) {
        UserWithdrawDepositActivity withdraw = withdrawWithAccount();
        ((EditText) withdraw.findViewById(R.id.insert_money_text)).setText(amount);
        withdraw.findViewById(R.id.withdraw_deposit_btn).performClick();
        // The pay password prompt follows the submit click; AppRunner types the password into it.
        AppRunner.enterPayPassword(pwd);
        return withdraw;
    }

    /** 余额页 → 提现 → 账户列表 → 点账户. */
    private UserWithdrawDepositActivity withdrawWithAccount() {
        UserBalanceActivity balance = openBalance();
        balance.findViewById(R.id.btn_withdraw_deposit).performClick();
        UserWithdrawDepositActivity withdraw = AppRunner.follow(balance, UserWithdrawDepositActivity.class);
        withdraw.findViewById(R.id.uer_pay_account_list).performClick();
        // peek reads the started intent without removing it, keeping its request so the list's
        // result can be sent back to the withdrawal screen afterwards.
        ShadowActivity.IntentForResult started = shadowOf(withdraw).peekNextStartedActivityForResult();
        UserPayAccountListActivity list = AppRunner.follow(withdraw, UserPayAccountListActivity.class);
        // The demo user's first account is a bank account whose organisation name appears in the
        // list.
        AppRunner.waitUntil(shows(list, "中国工商银行"));
        // Tapping an account sets the result and closes the list.
        item(list, "中国工商银行").performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not pass results between screens by itself, so the list's result code
        // and intent are handed to the withdrawal screen here.
        shadowOf(withdraw).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The picked account shows as organisation, a colon, then the account number.
        assertEquals("中国工商银行:6222020200012345678", text(withdraw, R.id.user_name_text));
        return withdraw;
    }

    /** 提现页 → 选择账户. */
    private UserPayAccountListActivity openAccounts() {
        // Started directly, since this picker does not need a chosen account or an amount.
        UserWithdrawDepositActivity withdraw = AppRunner.start(UserWithdrawDepositActivity.class, null);
        withdraw.findViewById(R.id.uer_pay_account_list).performClick();
        UserPayAccountListActivity list = AppRunner.follow(withdraw, UserPayAccountListActivity.class);
        AppRunner.waitUntil(shows(list, "中国工商银行"));
        return list;
    }

    private List<ShopModel.PayAccount> accountsOfDemo() {
        List<ShopModel.PayAccount> list = new ArrayList<ShopModel.PayAccount>();
        // Filters to user 1 because the server's account list also holds other users' accounts.
        for (ShopModel.PayAccount a : server.getState().payAccounts) {
            if (a.userId == 1) list.add(a);
        }
        return list;
    }

    /** 在最新的列表对话框里点一项. */
    private static void chooseItem(String label) {
        // The payment-type dialog opens after the click, possibly later, hence the wait.
        AppRunner.waitUntil(AppRunner.dialogShown());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the item's toString exactly; the first match is clicked.
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                // performItemClick needs a row view, so one is built from the adapter; position
                // and id are both the index.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Failing loudly here names the missing label instead of letting a later assertion fail.
        throw new AssertionError("no item " + label);
    }

    /** 优惠券页里某一页（这个类的 fragment）的视图. */
    private static View page(UserCouponsActivity coupons, Class<?> type) {
        // The fragment list can hold null entries, which the check below skips.
        for (Fragment fragment : coupons.getSupportFragmentManager().getFragments()) {
            // Matches the exact class, so a subclass of the requested fragment does not count.
            if (fragment != null && fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static Callable<Boolean> pageShows(final UserCouponsActivity coupons, final Class<?> type, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calls page again on every check, so a page that is not yet added makes the check
                // throw instead of returning false.
                return AppRunner.visibleTexts(page(coupons, type)).contains(text);
            }
        };
    }

    /** 列表里显示某段文字的那一行. */
    private static View item(Activity activity, String text) {
        // Searches the whole window, including any dialog-free decor, from its root view.
        return item(activity.getWindow().getDecorView(), text);
    }

    private static View item(View root, String text) {
        // Finds the first TextView whose whole text equals the given string.
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no row with " + text);
        }
        // Climbs until the direct parent is a RecyclerView, so the returned view is the row
        // itself, where row buttons can be looked up by id.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View findText(View view, String text) {
        // Exact, whole-text equality; a partial match is not enough.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first and in child order, so the first matching view in that order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity activity) {
        // Only visible texts count, which is why some tests use a tall screen to keep every row on
        // screen.
        return AppRunner.visibleTexts(activity.getWindow().getDecorView());
    }

    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Re-collects the texts on every call, so the condition sees views added after it
                // was built.
                return texts(activity).contains(text);
            }
        };
    }
}
