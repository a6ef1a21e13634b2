/*
 * Runs the ordering and payment screens end to end under Robolectric against a stub shop server
 * started for each test, driving real activities by clicks and reading both the screens and the
 * server's state. Most tests log in, put three units of product 102 into the local cart, settle it
 * to the confirm screen, pick a pay type from the dialog and follow to the order detail, then pay
 * or replay a WeChat answer. The server state is shared and mutable: tests change it before acting
 * (stock, money, addresses, order status) and read orders back through lastOrder. setUp clears the
 * LitePal cart and user tables and the record of shown dialogs, so no test starts with another's
 * leftovers.
 */
package com.seldevo.lizhi.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.OrderConfirmActivity;
import com.seldevo.lizhi.activity.OrderDetailActivity;
import com.seldevo.lizhi.activity.OrderListActivity;
import com.seldevo.lizhi.activity.SettingPasswordTypeActivity;
import com.seldevo.lizhi.activity.SettingPayPasswordActivity;
import com.seldevo.lizhi.activity.ShoppingCartActivity;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.fragment.OrderListWaitPayFragment;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.seldevo.lizhi.view.CustomPwdInputBox;
import com.seldevo.lizhi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ShopModel;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 下单与支付：从购物车结算，选择支付方式，提交订单，余额支付（支付密码），支付宝替身答复未支付；设置支付密码.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayJobTest {

    /**
     * Stub server for the current test; the objects returned by its getState() are live, so edits
     * to them are what the app reads next.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        // Cart rows and the logged-in user are stored locally by LitePal and would otherwise carry
        // over into the next test.
        DataSupport.deleteAll(ShoppingCartVo.class);
        DataSupport.deleteAll(UserInfoVo.class);
        // Clears Robolectric's record of shown dialogs so getLatestDialog only returns a dialog
        // from this test.
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        AppRunner.closeAll();
        AppRunner.stopServer(server);
    }

    @Test
    public void orderSubmittedFromCartExistsWithScreenTotalAndLeavesCart() {
        AppRunner.logIn("13800000000", "123456");
        OrderConfirmActivity confirm = settleCart();
        String total = text(confirm, R.id.tv_order_confirm_total);
        // Three units at 19.9 each: 3 × 19.9 = 59.70, shown with two decimals.
        assertEquals("合计:59.70", total);

        // Count taken before submitting so the test checks exactly one new order, however many
        // orders the server was seeded with.
        int before = server.getState().orders.size();
        choosePayType(confirm, "余额支付");
        AppRunner.follow(confirm, OrderDetailActivity.class);

        assertEquals(before + 1, server.getState().orders.size());
        ShopModel.Order order = lastOrder();
        assertEquals(59.7, order.orderNeedPay, 0.001);
        // Status 0 is the unpaid state these tests expect throughout; payType 3 is what the server
        // must record for the balance option chosen above.
        assertEquals(0, order.status);
        assertEquals(3, order.payType);
        // The three ordered units come off product 102's server stock when the order is placed,
        // before any payment; 97 must be left.
        assertEquals(97, server.getState().shop(102).shopStock);
        // Submitting must also remove the settled rows from the local cart.
        assertTrue(ShoppingCartDBUtils.findAll().isEmpty());
    }

    @Test
    public void balancePaymentWithRightPayPasswordMakesOrderWaitDelivery() {
        AppRunner.logIn("13800000000", "123456");
        OrderDetailActivity detail = submit("余额支付");

        payWithPassword(detail, "123456");
        AppRunner.waitUntil(shows(detail, "待发货"));

        // A correct password moves status from 0 to 1 and debits the balance: 837.7 − 59.7 =
        // 778.0.
        assertEquals(1, lastOrder().status);
        assertEquals(837.7 - 59.7, server.getState().user(1).userMoney, 0.001);
    }

    @Test
    public void wrongPayPasswordLeavesOrderUnpaid() {
        AppRunner.logIn("13800000000", "123456");
        OrderDetailActivity detail = submit("余额支付");

        payWithPassword(detail, "111111");
        // The toast is awaited first so the server's answer has arrived before the checks that
        // status and balance are unchanged.
        AppRunner.waitUntil(AppRunner.toastShown("支付密码错误"));

        assertEquals(0, lastOrder().status);
        assertEquals(837.7, server.getState().user(1).userMoney, 0.001);
    }

    @Test
    public void alipayAnswersUnpaidAndOrderStaysWaitPay() {
        AppRunner.logIn("13800000000", "123456");
        submit("支付宝");

        // Checked right after submit returns, that is after its wait for the detail screen; the
        // order keeps payType 0 and status 0 while the cart is still emptied.
        assertTrue(ShadowToast.showedToast("支付失败"));
        ShopModel.Order order = lastOrder();
        assertEquals(0, order.payType);
        assertEquals(0, order.status);
        assertTrue(ShoppingCartDBUtils.findAll().isEmpty());
    }

    /** 没有微信：去付款的等待框关掉，订单仍未支付；微信的答复交给 WXPayEntryActivity：-2 让支付按钮可再点，0 让详情重新向服务器取订单. */
    @Test
    public void weChatPayFromTheDetailEndsTheWaitAndWeChatsAnswerReachesIt() {
        AppRunner.logIn("13800000000", "123456");
        OrderDetailActivity detail = submit("微信支付");
        // No WeChat client is present, so the pay click shows a wait dialog that must both appear
        // and close, leaving the order unpaid.
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        AppRunner.waitUntil(AppRunner.dialogShown());
        AppRunner.waitUntil(AppRunner.dialogClosed());
        assertEquals(0, lastOrder().status);

        View pay = detail.findViewById(R.id.btn_order_detail_general);
        assertTrue(pay.isEnabled());
        pay.setEnabled(false);//微信付款中
        // A user-cancel answer (ERR_USER_CANCEL, -2) must re-enable the button disabled just
        // above.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(pay.isEnabled());

        lastOrder().status = 1;//微信通知了服务器
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // With the server order now at status 1, ERR_OK makes the detail fetch the order again and
        // show 待发货.
        AppRunner.waitUntil(shows(detail, "待发货"));
    }

    @Test
    public void weChatPayFromTheWaitPayListEndsTheWait() {
        // Seeded order LZ202405200001 is given payType 1 before login so the list's pay button
        // takes the WeChat route this test covers.
        server.getState().orderByNo("LZ202405200001").payType = 1;
        AppRunner.logIn("13800000000", "123456");
        OrderListActivity list = AppRunner.openOrders(0);
        View root = AppRunner.fragmentView(list, OrderListWaitPayFragment.class);
        AppRunner.waitForRow(root, "LZ202405200001").findViewById(R.id.btn_order_list_general).performClick();
        AppRunner.waitUntil(AppRunner.dialogShown());
        AppRunner.waitUntil(AppRunner.dialogClosed());
        // After the wait dialog closes the row's pay button must be usable again, and the server
        // order stays unpaid.
        assertTrue(AppRunner.row(root, "LZ202405200001").findViewById(R.id.btn_order_list_general).isEnabled());
        assertEquals(0, server.getState().orderByNo("LZ202405200001").status);
    }

    /** 关掉的订单列表不再听微信的支付结果：待付款碎片没有再去加载 */
    @Test
    public void aClosedOrderListNoLongerHearsWeChatsAnswer() {
        AppRunner.logIn("13800000000", "123456");
        // Built with its own controller instead of AppRunner.openOrders so the test can drive
        // pause, stop and destroy itself.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup();
        View root = AppRunner.fragmentView(controller.get(), OrderListWaitPayFragment.class);
        AppRunner.waitForRow(root, "LZ202405200001");
        controller.pause().stop().destroy();

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // root is kept after destroy: if the wait-pay fragment still heard the answer and
        // reloaded, a text starting with 加载中 would appear in it.
        for (String text : AppRunner.visibleTexts(root)) {
            assertFalse(text, text.startsWith("加载中"));
        }
    }

    @Test
    public void settlingWithNoAddressIsRefused() {
        // With no saved address the confirm screen still opens, but settling must be refused.
        server.getState().addresses.clear();
        AppRunner.logIn("13800000000", "123456");
        OrderConfirmActivity confirm = settleCart();
        int before = server.getState().orders.size();

        confirm.findViewById(R.id.btn_order_list_general).performClick();
        // A fixed settle instead of a condition wait, because the expected outcome is that nothing
        // reaches the server.
        AppRunner.settle(300);

        assertTrue(ShadowToast.showedToast("请选择收货地址"));
        assertEquals(before, server.getState().orders.size());
    }

    @Test
    public void payPasswordSetWithIssuedCodeLetsLaterBalancePaymentPass() {
        // User 2 gets 100 in balance, enough for 59.7, so only the missing pay password stops
        // payment; 100 − 59.7 leaves 40.3 at the end.
        server.getState().user(2).userMoney = 100;
        AppRunner.logIn("13900000000", "654321");
        OrderDetailActivity detail = submit("余额支付");

        // 没有支付密码：提示去设置
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        AppRunner.waitUntil(AppRunner.dialogShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SettingPayPasswordActivity setting = AppRunner.follow(detail, SettingPayPasswordActivity.class);
        setting.findViewById(R.id.insert_password_rel).performClick();
        SettingPasswordTypeActivity type = AppRunner.follow(setting, SettingPasswordTypeActivity.class);

        type.findViewById(R.id.btn_user_register_getIdCode).performClick();
        // Polls until the server has issued a code for this phone under setPayPwd; the code is
        // then read back from the server and typed in.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getState().smsCode("setPayPwd", "13900000000") != null;
            }
        });
        ((EditText) type.findViewById(R.id.et_user_register_idCode)).setText(server.getState().smsCode("setPayPwd", "13900000000"));
        ((EditText) type.findViewById(R.id.et_user_login_pwd)).setText("246810");
        ((CustomPwdInputBox) type.findViewById(R.id.et_user_register_pwd_again)).getInputBox().setText("246810");
        type.findViewById(R.id.btn_user_register_confirm).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("支付密码设置成功"));

        // 返回订单详情再付款
        AppRunner.close(type);
        AppRunner.close(setting);
        payWithPassword(detail, "246810");
        AppRunner.waitUntil(shows(detail, "待发货"));

        assertEquals(1, lastOrder().status);
        assertEquals(100 - 59.7, server.getState().user(2).userMoney, 0.001);
    }

    @Test
    public void payPasswordFormRefusesIncompleteOrMismatchedInputAndAWrongCode() {
        AppRunner.logIn("13900000000", "654321");
        Bundle bundle = new Bundle();
        // Opens the form directly with settingPwdType 1 rather than through the detail-screen
        // route.
        bundle.putInt("settingPwdType", 1);
        SettingPasswordTypeActivity type = AppRunner.start(SettingPasswordTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingPasswordTypeActivity.class).putExtras(bundle));
        EditText pwd = (EditText) type.findViewById(R.id.et_user_login_pwd);
        EditText again = ((CustomPwdInputBox) type.findViewById(R.id.et_user_register_pwd_again)).getInputBox();
        EditText code = (EditText) type.findViewById(R.id.et_user_register_idCode);

        // Each click fixes one more field, so each check is reached in turn: a 4-digit password
        // fails the six-digit rule; then the empty repeat and code fail completeness; then 246811
        // against 246810 fails matching.
        pwd.setText("2468");
        type.findViewById(R.id.btn_user_register_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请输入六位数字密码"));
        pwd.setText("246810");
        type.findViewById(R.id.btn_user_register_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请输入完整信息"));
        again.setText("246811");
        code.setText("000000");
        type.findViewById(R.id.btn_user_register_confirm).performClick();
        assertTrue(ShadowToast.showedToast("两次密码输入不一致"));

        // With every local check passing, 000000 goes to the server, which rejects it because it
        // is not the issued code; payPwd must stay null.
        again.setText("246810");
        type.findViewById(R.id.btn_user_register_confirm).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("验证码错误"));
        assertEquals(null, server.getState().user(2).payPwd);
    }

    /** 确认页的信息取不到（断网）：恢复后点重试，合计不翻倍、可去结算；下单被服务器拒绝：按钮恢复，可再下单. */
    @Test
    public void aFailedLoadAndARefusedOrderCanBeRetriedOnTheConfirmScreen() {
        AppRunner.logIn("13800000000", "123456");
        // The live server address is saved so it can be restored after the forced connection
        // failure.
        String live = System.getProperty("lizhi.server");
        System.setProperty("lizhi.server", "http://127.0.0.1:9");//那里没有服务器
        OrderConfirmActivity confirm = openConfirm();
        final View reload = confirm.findViewById(R.id.btn_empty_reload);
        // Waits for the empty-state reload button, which must appear once loading the confirm data
        // fails.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reload.isShown();
            }
        });

        System.setProperty("lizhi.server", live);
        reload.performClick();
        AppRunner.waitUntil(shows(confirm, "红心火龙果"));
        // Retrying must replace, not add to, the loaded items: a doubled list would give 6 × 19.9
        // = 119.40 instead of 59.70.
        assertEquals("合计:59.70", text(confirm, R.id.tv_order_confirm_total));
        Button pay = (Button) confirm.findViewById(R.id.btn_order_list_general);
        assertTrue(pay.isShown());

        // Stock 2 is below the 3 units ordered, so the server refuses the order; the button must
        // come back enabled with its 去结算 label.
        server.getState().shop(102).shopStock = 2;//别人刚买走了
        choosePayType(confirm, "余额支付");
        AppRunner.waitUntil(AppRunner.toastShown("红心火龙果 库存不足"));
        assertTrue(pay.isEnabled());
        assertEquals("去结算", pay.getText().toString());

        // Restoring stock lets the same screen submit on the second try, for the same 59.70.
        server.getState().shop(102).shopStock = 100;
        choosePayType(confirm, "余额支付");
        AppRunner.follow(confirm, OrderDetailActivity.class);
        assertEquals(59.7, lastOrder().orderNeedPay, 0.001);
    }

    /** 积分抵扣比余下的合计还多（积分栏在本版本隐藏，输入框仍在）：所填积分全部抵扣，订单应付即确认页的合计. */
    @Test
    public void pointsWorthMoreThanTheRemainingTotalAreAllUsed() {
        // Raises product 102's dikouPrice and user 1's integral on the server before the confirm
        // data is loaded, so the screen is built from these values.
        server.getState().shop(102).dikouPrice = 15;
        server.getState().user(1).userIntegral = 5000;
        AppRunner.logIn("13800000000", "123456");
        final OrderConfirmActivity confirm = settleCart();
        final AlmightyRecyclerView list = (AlmightyRecyclerView) confirm.findViewById(R.id.generalRecyclerView);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolls 100 px on each poll so the recycler binds the row holding the points
                // field, which findViewById cannot see until that row is bound.
                list.mRecyclerView.scrollBy(0, 100);
                return confirm.findViewById(R.id.et_order_confirm_score) != null;
            }
        });
        ((EditText) confirm.findViewById(R.id.et_order_confirm_score)).setText("4500");
        // Entering 4500 takes 39.00 off the total: 59.70 − 39.00 = 20.70.
        assertEquals("合计:20.70", text(confirm, R.id.tv_order_confirm_total));

        choosePayType(confirm, "余额支付");
        AppRunner.follow(confirm, OrderDetailActivity.class);
        // All 4500 points are recorded, and the order's amount to pay equals the confirm screen's
        // total.
        assertEquals(4500, lastOrder().integralPay);
        assertEquals(20.7, lastOrder().orderNeedPay, 0.001);
    }

    /** 关掉的订单详情不再接收微信的答复（以前它重新载入时因已销毁而崩溃），开着的照常. */
    @Test
    public void aClosedDetailNoLongerHearsWeChatsAnswer() {
        AppRunner.logIn("13800000000", "123456");
        OrderDetailActivity detail = submit("微信支付");
        // A second detail for the same order, built from the first one's intent and destroyed once
        // it shows 待付款; only the first stays open.
        ActivityController<OrderDetailActivity> closed = Robolectric.buildActivity(OrderDetailActivity.class, detail.getIntent()).setup();
        AppRunner.waitUntil(shows(closed.get(), "待付款"));
        closed.pause().stop().destroy();

        lastOrder().status = 1;//微信通知了服务器
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // The open detail must still reload to 待发货 even though a destroyed copy also existed.
        AppRunner.waitUntil(shows(detail, "待发货"));
    }

    // ---- helpers ----

    /** 购物车里放 3 个红心火龙果（19.9 元），结算，等确认页的信息到达. */
    private OrderConfirmActivity settleCart() {
        OrderConfirmActivity confirm = openConfirm();
        // Waits for 红心火龙果, the server's name, rather than the local row's 火龙果, so a match shows
        // the confirm data came from the server.
        AppRunner.waitUntil(shows(confirm, "红心火龙果"));
        return confirm;
    }

    /** 购物车里放 3 个红心火龙果（19.9 元），点结算，打开确认页. */
    private OrderConfirmActivity openConfirm() {
        ShoppingCartVo cart = new ShoppingCartVo();
        cart.setShopId(102);
        // isSpec -1 is the no-spec value also used for cart rows in the product tests.
        cart.setIsSpec(-1);
        cart.setShopNum(3);
        cart.setPrice(19.9);
        cart.setDiKouPrice(1.0);
        cart.setShopStock(100);
        cart.setShopName("火龙果");
        cart.setIsChecked(true);
        // Saved straight to the LitePal cart before the cart screen starts, so the row is there
        // when the cart screen opens.
        ShoppingCartDBUtils.saveOne(cart);
        ShoppingCartActivity cartActivity = AppRunner.start(ShoppingCartActivity.class, null);
        cartActivity.findViewById(R.id.btn_shopping_cart_settlement).performClick();
        return AppRunner.follow(cartActivity, OrderConfirmActivity.class);
    }

    /** 结算购物车，用这种支付方式提交订单，等订单详情显示待付款. */
    private OrderDetailActivity submit(String payType) {
        OrderConfirmActivity confirm = settleCart();
        choosePayType(confirm, payType);
        OrderDetailActivity detail = AppRunner.follow(confirm, OrderDetailActivity.class);
        // Waiting for 待付款 ensures the detail has loaded the new, still unpaid order before any
        // payment step.
        AppRunner.waitUntil(shows(detail, "待付款"));
        return detail;
    }

    /** 点“去结算”，在服务器给的支付方式里点一项，等订单提交. */
    private void choosePayType(OrderConfirmActivity confirm, String payType) {
        confirm.findViewById(R.id.btn_order_list_general).performClick();
        AppRunner.waitUntil(AppRunner.dialogShown());
        // The options are read from the dialog's own list, so a label the server does not offer
        // ends in the AssertionError below.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (payType.equals(list.getAdapter().getItem(i).toString())) {
                // Clicks the row with the adapter's own view for it, position i and id i; the
                // first matching label wins.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no pay type " + payType);
    }

    /** 点“支付”，在支付密码框里输入密码，点确定. */
    private void payWithPassword(OrderDetailActivity detail, String pwd) {
        // Dropping earlier dialogs leaves the dialog opened by the next click as the latest one.
        ShadowDialog.reset();
        detail.findViewById(R.id.btn_order_detail_general).performClick();
        AppRunner.enterPayPassword(pwd);
    }

    /** 微信付款后启动本应用的 WXPayEntryActivity，交给它支付结果. */
    private static void weChatAnswers(int errCode) {
        // Started without an intent; the result is handed over by calling onResp directly, as
        // WeChat's SDK would.
        WXPayEntryActivity entry = AppRunner.start(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        AppRunner.settle(300);
        // The entry screen must finish itself after handling the answer.
        assertTrue(entry.isFinishing());
    }

    private ShopModel.Order lastOrder() {
        // The most recently added server order, which is the one just submitted; it is the
        // server's own object, so writes to its fields change what the app reads.
        return server.getState().orders.get(server.getState().orders.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches by substring over every visible text in the window, so a status word
                // also matches inside a longer line; meant to be polled by AppRunner.waitUntil.
                for (String shown : AppRunner.visibleTexts(activity.getWindow().getDecorView())) {
                    if (shown.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
