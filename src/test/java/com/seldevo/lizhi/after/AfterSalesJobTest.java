/*
 * Robolectric tests cover the demo account's after-sales flows against a stub shop server. The
 * flows are a refund request on an order waiting for delivery, a return of a signed-for item with
 * a photo, and the progress each of three after-sales detail screens shows for a request's status.
 * After a screen finishes, a test reads the server's state directly (services, uploads, order
 * lines). It then reopens a list or hands a result back, to see the change reach the screens.
 * Waits poll until asynchronous loads have filled the views.
 */
package com.seldevo.lizhi.after;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.AfterServiceBarGoodsExchangActivity;
import com.seldevo.lizhi.activity.AfterServiceBarGoodsExitActivity;
import com.seldevo.lizhi.activity.AfterServiceListActivity;
import com.seldevo.lizhi.activity.AfterServiceMoneyExitBarActivity;
import com.seldevo.lizhi.activity.ApplyDetailsActivity;
import com.seldevo.lizhi.activity.ExitGoodsActivity;
import com.seldevo.lizhi.activity.OrderDetailActivity;
import com.seldevo.lizhi.activity.OrderListActivity;
import com.seldevo.lizhi.fragment.AfterListExchangGoodsFragment;
import com.seldevo.lizhi.fragment.AfterListExitGoodsFragment;
import com.seldevo.lizhi.fragment.AfterListExitMoneyFragment;
import com.seldevo.lizhi.fragment.OrderListWaitCommentFragment;
import com.seldevo.lizhi.fragment.OrderListWaitDeliverGoodsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


import stubserver.ShopModel;
import stubserver.ShopServer;
import stubserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 售后：待发货订单申请退款、已签收商品带图退货，售后列表与三种售后详情的进度.
 * 演示账号 13800000000 的订单与售后申请见 stubs/server/data/shop-seed.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AfterSalesJobTest {

    private ShopServer server;
    /**
     * This holds the server's state, which tests read after actions, so it reflects the requests
     * the screens sent.
     */
    private ShopState state;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        state = server.getState();
        AppRunner.logIn("13800000000", "123456");
    }

    @After
    public void tearDown() {
        // All screens are closed before the server is stopped.
        AppRunner.closeAll();
        AppRunner.stopServer(server);
    }

    @Test
    public void aRefundForAWaitDeliveryOrderIsStoredListsInTheRefundTabAndTheOrderLeavesTheList() {
        OrderListActivity list = AppRunner.openOrders(1);
        View root = AppRunner.fragmentView(list, OrderListWaitDeliverGoodsFragment.class);
        // The row is found by its order-number text, and its general button must read 申请退款 for an
        // order in this tab.
        Button refund = (Button) AppRunner.waitForRow(root, "订单编号：LZ202405180003").findViewById(R.id.btn_order_list_general);
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        ApplyDetailsActivity apply = AppRunner.follow(list, ApplyDetailsActivity.class);

        ((EditText) apply.findViewById(R.id.et_comment_content)).setText("买多了");
        apply.findViewById(R.id.apply_details_btn).performClick();
        AppRunner.waitUntil(AppRunner.finished(apply));

        // The newest request is the last one in the services list.
        ShopModel.Service service = state.services.get(state.services.size() - 1);
        assertEquals(state.orderByNo("LZ202405180003").orderId, service.orderId);
        // A refund from this tab is stored with serviceType 0 and status 0, and the list later
        // shows status 0 as 等待审核.
        assertEquals(0, service.serviceType);
        assertEquals(0, service.status);
        assertEquals("买多了", service.user_shenqing_desc);

        // 回到待发货列表：该订单已不在其中
        shadowOf(list).receiveResult(apply.getIntent(), Activity.RESULT_OK, null);
        // The order list is closed and reopened so the tab loads fresh from the server. Waiting
        // for order 0004 first makes sure the load has finished before checking that 0003 is
        // absent.
        AppRunner.close(list);
        root = AppRunner.fragmentView(AppRunner.openOrders(1), OrderListWaitDeliverGoodsFragment.class);
        AppRunner.waitForRow(root, "订单编号：LZ202405180004");
        assertNull(AppRunner.row(root, "订单编号：LZ202405180003"));

        AfterServiceListActivity after = AppRunner.start(AfterServiceListActivity.class, null);
        View refunds = AppRunner.waitForRow(AppRunner.fragmentView(after, AfterListExitMoneyFragment.class), "服务编号:" + service.serviceNo);
        assertTrue(AppRunner.visibleTexts(refunds).contains("等待审核"));
    }

    @Test
    public void aRefundWithoutAReasonIsRefused() {
        OrderListActivity list = AppRunner.openOrders(1);
        View root = AppRunner.fragmentView(list, OrderListWaitDeliverGoodsFragment.class);
        AppRunner.waitForRow(root, "订单编号：LZ202405180003").findViewById(R.id.btn_order_list_general).performClick();
        ApplyDetailsActivity apply = AppRunner.follow(list, ApplyDetailsActivity.class);
        // The count is taken before submitting, so the test can prove no request was stored.
        int services = state.services.size();

        // The reason field is left empty; that emptiness is what gets refused.
        apply.findViewById(R.id.apply_details_btn).performClick();
        AppRunner.settle(500);

        assertTrue(ShadowToast.showedToast("必须填写退换货原因"));
        assertFalse(apply.isFinishing());
        assertEquals(services, state.services.size());
    }

    @Test
    public void aReturnWithAPhotoIsStoredAndListsInTheReturnTab() throws Exception {
        // The order's first line is the item being returned, and later checks compare against its
        // detailId and flags.
        ShopModel.OrderDetail line = state.orderByNo("LZ202405100006").orderDetailList.get(0);
        OrderListActivity list = AppRunner.openOrders(3);
        AppRunner.waitForRow(AppRunner.fragmentView(list, OrderListWaitCommentFragment.class), "订单编号：LZ202405100006").performClick();
        OrderDetailActivity detail = AppRunner.follow(list, OrderDetailActivity.class);
        AppRunner.close(list);
        View item = AppRunner.waitForRow(detail.getWindow().getDecorView(), line.shopName);
        item.findViewById(R.id.btn_commodity_to_exit_goods).performClick();
        ExitGoodsActivity exit = AppRunner.follow(detail, ExitGoodsActivity.class);

        ((EditText) exit.findViewById(R.id.et_comment_content)).setText("果子压坏了");
        // One picked photo moves the counter to 1 of 4.
        AppRunner.pickPhoto(exit, R.id.ib_reason);
        assertEquals("1/4", ((TextView) exit.findViewById(R.id.tv_comment_image_count)).getText().toString());
        exit.findViewById(R.id.insertAccountBtn).performClick();
        AppRunner.waitUntil(AppRunner.finished(exit));

        // A return is stored with serviceType 1 and is tied to the order line, not the whole
        // order.
        ShopModel.Service service = state.services.get(state.services.size() - 1);
        assertEquals(1, service.serviceType);
        assertEquals(line.detailId, service.orderDetailId);
        assertEquals("果子压坏了", service.user_shenqing_desc);
        assertEquals(1, service.serviceImgList.size());
        // The image key recorded on the request must point to a non-empty upload on the server.
        assertTrue(state.uploads.get(service.serviceImgList.get(0)).length > 0);
        assertEquals(1, line.serviceType);
        assertEquals(0, line.isService);

        // 详情收到结果后重新载入，该商品显示"待审核"
        shadowOf(detail).receiveResult(exit.getIntent(), Activity.RESULT_OK, null);
        // After the result the detail screen reloads, so the row is fetched again and its button
        // polled until it reads 待审核.
        final Button progress = (Button) AppRunner.waitForRow(detail.getWindow().getDecorView(), line.shopName)
                .findViewById(R.id.btn_commodity_to_exit_goods);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待审核".equals(progress.getText().toString());
            }
        });

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), AfterServiceListActivity.class);
        // The currentItem extra opens the list on its second tab, which is checked before the row
        // is looked for.
        tab.putExtra("currentItem", 1);
        AfterServiceListActivity after = AppRunner.start(AfterServiceListActivity.class, tab);
        assertEquals(1, after.viewPager.getCurrentItem());
        AppRunner.waitForRow(AppRunner.fragmentView(after, AfterListExitGoodsFragment.class), "服务编号:" + service.serviceNo);
    }

    @Test
    public void eachDetailScreenShowsTheProgressOfARequestInItsState() {
        AfterServiceListActivity after = AppRunner.start(AfterServiceListActivity.class, null);
        // The contact text is expected to be the label, a newline, then the server's service
        // phone.
        String phone = "客服电话：\n" + state.kefuPhone;

        // 退款 SV20240002：已同意（状态 1）
        AppRunner.waitForRow(AppRunner.fragmentView(after, AfterListExitMoneyFragment.class), "服务编号:SV20240002").performClick();
        AfterServiceMoneyExitBarActivity money = AppRunner.follow(after, AfterServiceMoneyExitBarActivity.class);
        // For a refund in status 1, the progress bar reads 处理中 then 已完成, with the end bar visible.
        assertProgress(money, R.id.text_bar_one, R.id.text_bar_tow, "处理中", "已完成", true, phone);

        // 退货 SV20240009：验货后驳回（状态 -2）
        AppRunner.waitForRow(AppRunner.fragmentView(after, AfterListExitGoodsFragment.class), "服务编号:SV20240009").performClick();
        AfterServiceBarGoodsExitActivity exit = AppRunner.follow(after, AfterServiceBarGoodsExitActivity.class);
        // A return rejected after inspection shows 驳回申请 as its second step and hides the end bar;
        // this screen uses its own bar ids.
        assertProgress(exit, R.id.text_bar_one_exit, R.id.text_bar_tow_exit, "处理中", "驳回申请", false, phone);

        // 换货 SV20240014：已完成（状态 4）
        AppRunner.waitForRow(AppRunner.fragmentView(after, AfterListExchangGoodsFragment.class), "服务编号:SV20240014").performClick();
        AfterServiceBarGoodsExchangActivity exchang = AppRunner.follow(after, AfterServiceBarGoodsExchangActivity.class);
        // A finished exchange shows 待处理 then 已完成, with the end bar visible.
        assertProgress(exchang, R.id.text_bar_one, R.id.text_bar_tow, "待处理", "已完成", true, phone);
    }

    // ---- 小工具 ----

    private static void assertProgress(final Activity screen, int one, final int tow, String first, String second,
                                       boolean end, final String phone) {
        // The screen counts as loaded once the second step is visible and the contact text is
        // filled. Only then are the two step labels and the end bar's visibility compared with the
        // expected values.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(tow).getVisibility() == View.VISIBLE
                        && phone.equals(((TextView) screen.findViewById(R.id.et_comment_content_text)).getText().toString());
            }
        });
        assertEquals(first, ((TextView) screen.findViewById(one)).getText().toString());
        assertEquals(second, ((TextView) screen.findViewById(tow)).getText().toString());
        assertEquals(end, screen.findViewById(R.id.bar_layout_end).getVisibility() == View.VISIBLE);
    }

}
