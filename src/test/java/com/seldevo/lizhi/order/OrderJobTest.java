/*
 * Drives the "my orders" screens of the logged-in demo account end to end in Robolectric. Each
 * test gets its own stub ShopServer and reads or edits its live ShopState. AppRunner opens
 * activities, waits for rows and enters payment passwords. Each test checks what the screens show
 * (tab lists, badges, detail buttons, toasts) against the state the server holds after the app's
 * requests (order status, stock, comments, uploads, deletion flag). Small helpers build the
 * expected order numbers from the state, read the shown ones from visible texts, and poll until a
 * list has been redrawn.
 */
package com.seldevo.lizhi.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityCommentActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.OrderDetailActivity;
import com.seldevo.lizhi.activity.OrderListActivity;
import com.seldevo.lizhi.activity.OrderLogisticsInfoActivity;
import com.seldevo.lizhi.activity.UserEvaluateActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.fragment.OrderListCompletedFragment;
import com.seldevo.lizhi.fragment.OrderListWaitCommentFragment;
import com.seldevo.lizhi.fragment.OrderListWaitDeliverGoodsFragment;
import com.seldevo.lizhi.fragment.OrderListWaitPayFragment;
import com.seldevo.lizhi.fragment.OrderListWaitReceiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;



import stubserver.ShopModel;
import stubserver.ShopServer;
import stubserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 我的订单：各状态的列表与"我的"页的数量、取消、确认收货、评价、删除、订单详情的按钮.
 * 演示账号 13800000000 的订单见 stubs/server/data/shop-seed.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderJobTest {

    /**
     * Tab order used throughout: index 0 wait-pay, 1 wait-delivery, 2 wait-receive, 3
     * wait-comment, 4 completed; openOrders(n) and openDetail rely on the same indices.
     */
    private static final Class<?>[] TABS = {OrderListWaitPayFragment.class, OrderListWaitDeliverGoodsFragment.class,
            OrderListWaitReceiveFragment.class, OrderListWaitCommentFragment.class, OrderListCompletedFragment.class};

    private ShopServer server;
    /**
     * The server's live model: tests read it to check the app's requests and write to it to change
     * what the next reply contains.
     */
    private ShopState state;

    @Before
    public void setUp() {
        // A fresh server per test, so changes made by one test, such as a cancelled order, do not
        // carry over into the next.
        server = AppRunner.startServer();
        state = server.getState();
        AppRunner.logIn("13800000000", "123456");
    }

    @After
    public void tearDown() {
        // Activities are closed before the server they talk to is stopped.
        AppRunner.closeAll();
        AppRunner.stopServer(server);
    }

    @Test
    public void eachTabListsTheOrdersOfItsStateAndTheMeTabCountsMatch() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        // Page 3 holds the order badges; the wait-pay badge turning visible is taken as the sign
        // that the counts have arrived.
        main.viewPager.setCurrentItem(3);
        final TextView payCount = (TextView) main.findViewById(R.id.tv_order_wait_pay_count);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payCount.getVisibility() == View.VISIBLE;
            }
        });
        // Only the first four tabs have a badge, so the loop below compares badges only while tab
        // < badges.length.
        int[] badges = {R.id.tv_order_wait_pay_count, R.id.tv_order_wait_delivery_count,
                R.id.tv_order_wait_receive_count, R.id.tv_order_wait_comment_count};

        main.findViewById(R.id.fl_user_center_order_wait_delivery).performClick();
        // Tapping the wait-delivery entry must open the list already on tab 1.
        OrderListActivity list = AppRunner.follow(main, OrderListActivity.class);
        assertEquals(1, list.viewPager.getCurrentItem());
        AppRunner.settle(1500);

        // Expected numbers per tab, from the server state: status 0; status 1 without an open
        // refund; status 2; statuses 3 or 4; statuses 5 or -1.
        List<List<String>> expected = Arrays.asList(
                orderNos(0), pendingDeliveryNos(), orderNos(2), orderNos(3, 4), orderNos(5, -1));
        for (int tab = 0; tab < TABS.length; tab++) {
            List<String> shown = shownOrderNos(AppRunner.fragmentView(list, TABS[tab]));
            // Compared as sets, so row order and duplicates don't matter; the non-empty check
            // stops two empty sets from passing.
            assertEquals("tab " + tab, new TreeSet<String>(expected.get(tab)), new TreeSet<String>(shown));
            assertFalse(shown.isEmpty());
            if (tab < badges.length) {
                // Each badge must show the number of rows its tab lists, e.g. "2" for two wait-pay
                // orders.
                assertEquals("badge " + tab, String.valueOf(shown.size()),
                        ((TextView) main.findViewById(badges[tab])).getText().toString());
            }
        }
    }

    @Test
    public void cancelRemovesAWaitPayOrderAndTheServerClosesIt() {
        ShopModel.Order order = state.orderByNo("LZ202405200001");
        ShopModel.OrderDetail line = order.orderDetailList.get(0);
        // The stock is recorded before cancelling, because the server is expected to return the
        // first line's quantity to it.
        int stock = state.shop(line.shopId).shopStock;
        OrderListActivity list = AppRunner.openOrders(0);
        View root = AppRunner.fragmentView(list, OrderListWaitPayFragment.class);
        View row = AppRunner.waitForRow(root, "LZ202405200001");

        // On wait-pay rows this button carries the cancel text, despite its id.
        Button cancel = (Button) row.findViewById(R.id.btn_order_list_view_logistics);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        confirmDialog();
        // Waiting for 0001 to vanish while 0002 is still present shows the list was redrawn, not
        // just emptied.
        waitForNoRow(root, "LZ202405200001", "LZ202405200002");

        assertTrue(ShadowToast.showedToast("订单已取消"));
        assertEquals(-1, order.status);
        // E.g. stock 10 and shopNum 2 must become 12; only the first detail line is checked.
        assertEquals(stock + line.shopNum, state.shop(line.shopId).shopStock);
    }

    @Test
    public void balancePaymentFromTheWaitPayListMovesTheOrderToWaitDelivery() {
        OrderListActivity list = AppRunner.openOrders(0);
        View root = AppRunner.fragmentView(list, OrderListWaitPayFragment.class);
        AppRunner.waitForRow(root, "LZ202405200002");
        AppRunner.settle(1000);
        // The row is looked up again after settling instead of reusing the view found before.
        AppRunner.waitForRow(root, "LZ202405200002").findViewById(R.id.btn_order_list_general).performClick();
        AppRunner.enterPayPassword("123456");
        waitForNoRow(root, "LZ202405200002", "LZ202405200001");

        assertEquals(1, state.orderByNo("LZ202405200002").status);
        AppRunner.closeAll();
        // A fresh list opened on tab 1 must now show the paid order.
        list = AppRunner.openOrders(1);
        AppRunner.waitForRow(AppRunner.fragmentView(list, OrderListWaitDeliverGoodsFragment.class), "LZ202405200002");
    }

    /** 点了余额支付后列表刷新、各行重新绑定，付的仍是点的那个订单 */
    @Test
    public void balancePaymentPaysTheTappedOrderWhenTheListIsReboundMeanwhile() {
        OrderListActivity list = AppRunner.openOrders(0);
        final View root = AppRunner.fragmentView(list, OrderListWaitPayFragment.class);
        // The tap on 0002's pay button comes before the refresh, so the password is entered after
        // the rows have been rebound.
        AppRunner.waitForRow(root, "LZ202405200002").findViewById(R.id.btn_order_list_general).performClick();
        // Changing 0001's amount to 60 makes the refreshed row recognisable by the text "￥60.0"
        // waited for below.
        state.orderByNo("LZ202405200001").orderNeedPay = 60;//刷新后的行看得出来
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == OrderListWaitPayFragment.class) {
                ((OrderListWaitPayFragment) f).onRefresh();//下拉刷新
            }
        }
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.findText(root, "￥60.0") != null;
            }
        });
        AppRunner.enterPayPassword("123456");
        // Only the tapped order may become paid (1); the other row, rebound meanwhile, must stay
        // unpaid (0).
        waitForNoRow(root, "LZ202405200002", "LZ202405200001");

        assertEquals(1, state.orderByNo("LZ202405200002").status);
        assertEquals(0, state.orderByNo("LZ202405200001").status);
    }

    /** 在待发货里取消货到付款的订单：同一界面的待付款列表不受它的答复影响 */
    @Test
    public void cancellingACashOnDeliveryOrderLeavesTheWaitPayListAlone() {
        OrderListActivity list = AppRunner.openOrders(1);
        View pay = AppRunner.fragmentView(list, OrderListWaitPayFragment.class);
        View deliver = AppRunner.fragmentView(list, OrderListWaitDeliverGoodsFragment.class);
        // Both wait-pay rows are confirmed present first, so the final check shows the cancel
        // reply on the delivery tab did not clear them.
        AppRunner.waitForRow(pay, "LZ202405200001");
        AppRunner.waitForRow(pay, "LZ202405200002");
        // LZ202405180004 is the cash-on-delivery order, whose cancel button sits in this slot.
        AppRunner.waitForRow(deliver, "LZ202405180004").findViewById(R.id.btn_order_list_view_logistics).performClick();
        confirmDialog();
        waitForNoRow(deliver, "LZ202405180004", "LZ202405180003");

        assertEquals(-1, state.orderByNo("LZ202405180004").status);
        assertTrue(AppRunner.row(pay, "LZ202405200001") != null && AppRunner.row(pay, "LZ202405200002") != null);
    }

    @Test
    public void confirmReceiptMovesAWaitReceiveOrderToWaitComment() {
        OrderListActivity list = AppRunner.openOrders(2);
        View root = AppRunner.fragmentView(list, OrderListWaitReceiveFragment.class);
        View row = AppRunner.waitForRow(root, "LZ202405150005");

        Button confirm = (Button) row.findViewById(R.id.btn_order_list_general);
        assertEquals("确认收货", confirm.getText().toString());
        confirm.performClick();
        confirmDialog();
        // No other row is required here, so shown is null.
        waitForNoRow(root, "LZ202405150005", null);

        // Status 2 (wait-receive) becomes 3, and the order must then appear in the wait-comment
        // tab.
        assertEquals(3, state.orderByNo("LZ202405150005").status);
        AppRunner.waitForRow(AppRunner.fragmentView(list, OrderListWaitCommentFragment.class), "LZ202405150005");
    }

    @Test
    public void anEvaluationWithTextAndAPhotoIsStoredAndShowsInTheProductsComments() throws Exception {
        ShopModel.Order order = state.orderByNo("LZ202405100006");
        ShopModel.OrderDetail line = order.orderDetailList.get(0);
        OrderListActivity list = AppRunner.openOrders(3);
        AppRunner.waitForRow(AppRunner.fragmentView(list, OrderListWaitCommentFragment.class), "LZ202405100006").performClick();
        OrderDetailActivity detail = AppRunner.follow(list, OrderDetailActivity.class);
        // The product line inside the detail screen is found by its shop name.
        View item = AppRunner.waitForRow(detail.getWindow().getDecorView(), line.shopName);
        Button toComment = (Button) item.findViewById(R.id.btn_commodity_to_comment);
        assertEquals("评价", toComment.getText().toString());
        toComment.performClick();
        UserEvaluateActivity evaluate = AppRunner.follow(detail, UserEvaluateActivity.class);

        ((RatingBar) evaluate.findViewById(R.id.rtb_comment_score)).setRating(5);
        ((EditText) evaluate.findViewById(R.id.et_comment_content)).setText("荔枝很新鲜，下次还买");
        AppRunner.pickPhoto(evaluate, R.id.ib_comment_get_picture);
        // One picked photo shows as "1/4".
        assertEquals("1/4", ((TextView) evaluate.findViewById(R.id.tv_comment_image_count)).getText().toString());
        evaluate.findViewById(R.id.btn_submit_comment).performClick();
        AppRunner.waitUntil(AppRunner.finished(evaluate));

        assertTrue(ShadowToast.showedToast("评价成功"));
        // The new comment is taken to be the last one the server stored.
        ShopModel.Comment comment = state.comments.get(state.comments.size() - 1);
        assertEquals("荔枝很新鲜，下次还买", comment.commentCon);
        assertEquals(line.shopId, comment.shopId);
        assertEquals(5f, comment.commentLv, 0f);
        assertEquals(1, comment.shopCommentImgList.size());
        // The image URL in the comment must be a key in the server's uploads, with non-empty
        // bytes.
        assertTrue(state.uploads.get(comment.shopCommentImgList.get(0).imgUrl).length > 0);
        // The detail line is marked as commented.
        assertEquals(1, line.isComment);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityCommentActivity.class);
        intent.putExtra("shopId", line.shopId);
        // The product's comment screen is opened by shopId to check the new text is listed there.
        CommodityCommentActivity comments = AppRunner.start(CommodityCommentActivity.class, intent);
        waitForText(comments.getWindow().getDecorView(), "荔枝很新鲜，下次还买");
    }

    /** 服务器前的网关答复一张网页而不是 JSON：确认收货和提交评价都以失败结束，进度框关上，订单不变、评价页还在 */
    @Test
    public void aPageInsteadOfJsonEndsConfirmReceiptAndEvaluationAsFailures() throws Exception {
        OrderListActivity list = AppRunner.openOrders(2);
        View row = AppRunner.waitForRow(AppRunner.fragmentView(list, OrderListWaitReceiveFragment.class), "LZ202405150005");
        // Port 0 lets the system pick a free port; the handler answers every path with an HTML
        // page and status 200, so only the body is wrong.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        gateway.start();
        // Pointing lizhi.server at this gateway sends the app's later requests there instead of to
        // the stub server.
        System.setProperty("lizhi.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            row.findViewById(R.id.btn_order_list_general).performClick();
            confirmDialog();
            AppRunner.waitUntil(AppRunner.dialogClosed());
            // Once the progress dialog closes, the order must still be wait-receive (2).
            assertEquals(2, state.orderByNo("LZ202405150005").status);

            ShopModel.Order order = state.orderByNo("LZ202405100006");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserEvaluateActivity.class);
            intent.putExtra("orderId", order.orderId);
            intent.putExtra("shopId", order.orderDetailList.get(0).shopId);
            intent.putExtra("orderDetailId", order.orderDetailList.get(0).detailId);
            // The evaluation screen is opened directly with the order, product and detail ids, so
            // no list has to be loaded through the gateway.
            UserEvaluateActivity evaluate = AppRunner.start(UserEvaluateActivity.class, intent);
            ((EditText) evaluate.findViewById(R.id.et_comment_content)).setText("荔枝很新鲜");
            evaluate.findViewById(R.id.btn_submit_comment).performClick();
            AppRunner.waitUntil(AppRunner.dialogClosed());
            // A failed submit must leave the evaluation screen open.
            assertFalse(evaluate.isFinishing());
        } finally {
            // The gateway is stopped even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    public void deletingACompletedOrderRemovesIt() {
        OrderListActivity list = AppRunner.openOrders(4);
        View root = AppRunner.fragmentView(list, OrderListCompletedFragment.class);
        View row = AppRunner.waitForRow(root, "LZ202404200008");

        Button delete = (Button) row.findViewById(R.id.btn_order_list_general);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // The row must vanish while LZ202404100010 stays listed.
        waitForNoRow(root, "LZ202404200008", "LZ202404100010");

        // Deleting sets the isDel flag on the server's order.
        assertEquals(1, state.orderByNo("LZ202404200008").isDel);
    }

    @Test
    public void theDetailScreenShowsTheButtonsOfTheOrdersState() {
        // 待付款：支付、取消订单
        OrderDetailActivity detail = openDetail(0, "LZ202405200002");
        assertEquals("待付款", text(detail, R.id.tv_order_status));
        assertButtons(detail, "取消订单", "支付");

        // 待发货（在线支付）：退款；货到付款：取消订单
        detail = openDetail(1, "LZ202405180003");
        assertEquals("待发货", text(detail, R.id.tv_order_status));
        assertButtons(detail, null, "退款");
        detail = openDetail(1, "LZ202405180004");
        assertButtons(detail, "取消订单", null);

        // 待收货：查看物流（带快递单号）、确认收货
        detail = openDetail(2, "LZ202405150005");
        assertEquals("待收货", text(detail, R.id.tv_order_status));
        assertButtons(detail, "查看物流", "确认收货");
        // On a wait-receive order the cancel-slot button opens logistics, passing the tracking
        // number as "postId".
        detail.findViewById(R.id.btn_order_detail_cancel).performClick();
        OrderLogisticsInfoActivity logistics = AppRunner.follow(detail, OrderLogisticsInfoActivity.class);
        assertEquals("YT1234567890", logistics.getIntent().getExtras().getString("postId"));

        // 待评价：底部无按钮，未评价的商品有"评价"和"退换货"
        detail = openDetail(3, "LZ202405050007");
        assertEquals("待评价", text(detail, R.id.tv_order_status));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_detail_bottom).getVisibility());
        ShopModel.Order order = state.orderByNo("LZ202405050007");
        // The first line of this order is already commented and the second is not; the rows are
        // found by shop name.
        View done = AppRunner.row(detail.getWindow().getDecorView(), order.orderDetailList.get(0).shopName);
        View todo = AppRunner.row(detail.getWindow().getDecorView(), order.orderDetailList.get(1).shopName);
        assertEquals("已评价", ((Button) done.findViewById(R.id.btn_commodity_to_comment)).getText().toString());
        assertFalse(done.findViewById(R.id.btn_commodity_to_comment).isEnabled());
        assertTrue(todo.findViewById(R.id.btn_commodity_to_comment).isEnabled());
        assertEquals(View.VISIBLE, todo.findViewById(R.id.btn_commodity_to_exit_goods).getVisibility());

        // 已完成：底部无按钮
        detail = openDetail(4, "LZ202404200008");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_detail_bottom).getVisibility());
    }

    // ---- 小工具 ----

    /** 在订单列表的某个标签里点开一个订单的详情 */
    private OrderDetailActivity openDetail(int tab, String orderNo) {
        // Every call starts from a freshly opened list on the given tab.
        AppRunner.closeAll();
        OrderListActivity list = AppRunner.openOrders(tab);
        AppRunner.waitForRow(AppRunner.fragmentView(list, TABS[tab]), orderNo).performClick();
        final OrderDetailActivity detail = AppRunner.follow(list, OrderDetailActivity.class);
        // Only the list is closed, so the detail screen stays open for the caller.
        AppRunner.close(list);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView number = (TextView) detail.findViewById(R.id.tv_order_number);//列表头，列表排好后才有
                return number != null && number.getText().length() > 0;
            }
        });
        // The header text must name the order that was tapped.
        assertEquals("订单编号：" + orderNo, text(detail, R.id.tv_order_number));
        return detail;
    }

    /**
     * A null expected text means that button must be hidden; otherwise the visible button must
     * carry exactly that text.
     */
    private static void assertButtons(Activity detail, String cancel, String general) {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_detail_bottom).getVisibility());
        Button c = (Button) detail.findViewById(R.id.btn_order_detail_cancel);
        Button g = (Button) detail.findViewById(R.id.btn_order_detail_general);
        assertEquals(cancel, c.getVisibility() == View.VISIBLE ? c.getText().toString() : null);
        assertEquals(general, g.getVisibility() == View.VISIBLE ? g.getText().toString() : null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 演示账号某些状态的订单号 */
    private List<String> orderNos(Integer... statuses) {
        // Keeps the logged-in user's undeleted orders whose status is among those given; Integer
        // varargs let -1 match through Integer equality.
        List<String> nos = new ArrayList<String>();
        for (ShopModel.Order o : state.orders) {
            if (o.userId == BaseApplication.user.getUserId() && o.isDel == 0 && Arrays.asList(statuses).contains(o.status)) {
                nos.add(o.orderNo);
            }
        }
        return nos;
    }

    /** 待发货且没有处理中的退款申请的订单号 */
    private List<String> pendingDeliveryNos() {
        // Wait-delivery orders (status 1) minus those with a refund service (type 0) in status 0
        // or 1; remove() drops one matching number and ignores absent ones.
        List<String> nos = orderNos(1);
        for (ShopModel.Service s : state.services) {
            if (s.serviceType == 0 && (s.status == 0 || s.status == 1)) {
                nos.remove(state.order(s.orderId).orderNo);
            }
        }
        return nos;
    }

    private static List<String> shownOrderNos(View root) {
        // Order numbers are read from the visible texts by stripping the "订单编号：" prefix.
        List<String> nos = new ArrayList<String>();
        for (String text : AppRunner.visibleTexts(root)) {
            if (text.startsWith("订单编号：")) {
                nos.add(text.substring("订单编号：".length()));
            }
        }
        return nos;
    }

    /** 等列表重新排好：gone 那一行没了，shown 那一行（不为 null 时）在 */
    private static void waitForNoRow(final View root, final String gone, final String shown) {
        // Polls until the gone row is absent and, when shown is given, that row is present.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.row(root, gone) == null && (shown == null || AppRunner.row(root, shown) != null);
            }
        });
    }

    private static void waitForText(final View root, final String text) {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the exact text is visible under root.
                return AppRunner.visibleTexts(root).contains(text);
            }
        });
    }

    private static void confirmDialog() {
        // Confirms the most recent alert, so it must follow the click that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

}
