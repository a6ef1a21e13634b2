/*
 * Drives the shopping cart through the app's own screens under Robolectric, against a stub shop
 * server. Each test adds products through their detail screens, then opens the cart either as its
 * own screen or as the home screen's third tab. It then checks the rows, the total, the stored
 * cart entries and the badge on the home screen. setUp starts the server, empties the
 * ShoppingCartVo table and only then starts the home activity, so every test begins with an empty
 * cart and a fresh `main`; tearDown stops the server. The private helpers all start from `main`
 * and find rows, counts and totals by view id.
 */
package com.seldevo.lizhi.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.OrderConfirmActivity;
import com.seldevo.lizhi.activity.ShoppingCartActivity;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.fragment.ShoppingCartFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 购物车：从商品详情加入的商品，改数量、选择、删除、结算。
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartJobTest {

    /**
     * Started before each test and stopped after it, so no test sees another test's server state.
     */
    private ShopServer server;
    /**
     * Home activity that every test starts from; `addFromDetail`, `openCartTab` and the follow()
     * calls all read it.
     */
    private MallIndexActivity main;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        // The table is emptied before the home screen starts, so cart rows left by an earlier test
        // cannot show in the cart tab or in the badge count.
        DataSupport.deleteAll(ShoppingCartVo.class);
        main = AppRunner.start(MallIndexActivity.class, null);
    }

    @After
    public void tearDown() {
        AppRunner.stopServer(server);
    }

    @Test
    public void twoProductsAddedFromTheirDetailScreensShowInTheCart() {
        // The first detail screen is closed right away. The second is kept open because its cart
        // button is how this test reaches the cart screen.
        addFromDetail(R.id.iv_horizontal_font_left, "1kg", "2").finish();
        CommodityDetailActivity detail = addFromDetail(R.id.iv_horizontal_font_right, "JJ级 1kg", "1");

        detail.findViewById(R.id.tv_commodity_detail_shopping_cart).performClick();
        ShoppingCartActivity cart = AppRunner.follow(detail, ShoppingCartActivity.class);
        AppRunner.settle(300);

        List<String> texts = AppRunner.visibleTexts(cart.getWindow().getDecorView());
        // Passing the whole text list as the message makes a failure show everything that was
        // visible. The prices are unit prices per row (55.0 and 89.0), not line totals.
        assertTrue(texts.toString(), texts.contains("妃子笑荔枝") && texts.contains("1kg") && texts.contains("￥55.0"));
        assertTrue(texts.contains("智利车厘子") && texts.contains("JJ级 1kg") && texts.contains("￥89.0"));
        // Rows appear in the order the products were added: lizhi first with count 2, then
        // cherries with count 1.
        assertEquals("2", count(row(cart, 0)));
        assertEquals("1", count(row(cart, 1)));
    }

    @Test
    public void changingACountChangesTheStoreAndTheTotal() {
        addFromDetail(R.id.iv_horizontal_font_left, "1kg", "1").finish();
        View cart = openCartTab();

        // The row must be chosen first, because the total counts only chosen rows: 1 × 55.0 gives
        // 55.0.
        row(cart, 0).findViewById(R.id.cb_shopping_cart_choose).performClick();
        assertEquals("合计:￥55.0", total(cart));
        row(cart, 0).findViewById(R.id.tiv_count_plus).performClick();

        assertEquals("2", count(row(cart, 0)));
        // After one plus, the stored count for shop 101 / spec 202 becomes 2, the total becomes 2
        // × 55.0 = 110.0, and the badge follows the stored count.
        assertEquals(2, ShoppingCartDBUtils.shopCartNumber(101, 202));
        assertEquals("合计:￥110.0", total(cart));
        assertEquals("2", MallIndexActivity.tv_order_sopping_card3.getText().toString());
    }

    @Test
    public void selectingOneItemShowsItsTotalOnly() {
        addFromDetail(R.id.iv_horizontal_font_left, "1kg", "2").finish();
        addFromDetail(R.id.iv_horizontal_font_right, "JJ级 1kg", "1").finish();
        View cart = openCartTab();

        // Only the second row (cherries, 1 × 89.0) is chosen, so the total is 89.0. The settle
        // button shows the number of chosen rows (1), not the 3 pieces in the cart.
        row(cart, 1).findViewById(R.id.cb_shopping_cart_choose).performClick();

        assertEquals("合计:￥89.0", total(cart));
        assertEquals("结算(1)", ((TextView) cart.findViewById(R.id.btn_shopping_cart_settlement)).getText().toString());
    }

    @Test
    public void deletingRemovesItFromTheStoreAndTheBadge() {
        addFromDetail(R.id.iv_horizontal_font_left, "1kg", "2").finish();
        addFromDetail(R.id.iv_horizontal_font_right, "JJ级 1kg", "1").finish();
        View cart = openCartTab();
        // The badge adds up the counts across rows: 2 + 1 = 3.
        assertEquals("3", MallIndexActivity.tv_order_sopping_card3.getText().toString());

        row(cart, 0).findViewById(R.id.iv_commodity_delete).performClick();
        // Delete asks for confirmation in an AlertDialog; the test presses its positive button and
        // settles before it reads the store.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(200);

        List<ShoppingCartVo> carts = ShoppingCartDBUtils.findAll();
        assertEquals(1, carts.size());
        // Only the cherries entry (shop 103) is left, so the badge drops to its count of 1.
        assertEquals(103, carts.get(0).getShopId());
        assertEquals("1", MallIndexActivity.tv_order_sopping_card3.getText().toString());
        List<String> texts = AppRunner.visibleTexts(cart);
        assertFalse(texts.contains("妃子笑荔枝"));
        assertTrue(texts.contains("智利车厘子"));
    }

    @Test
    public void checkoutWithALoginOpensTheConfirmScreenWithTheSelectedItems() {
        // The test logs in first so that settling leads to the confirm screen rather than the
        // login screen, unlike the no-login test below.
        AppRunner.logIn("13800000000", "123456");
        addFromDetail(R.id.iv_horizontal_font_left, "1kg", "2").finish();
        addFromDetail(R.id.iv_horizontal_font_right, "JJ级 1kg", "1").finish();
        View cart = openCartTab();

        row(cart, 0).findViewById(R.id.cb_shopping_cart_choose).performClick();
        cart.findViewById(R.id.btn_shopping_cart_settlement).performClick();

        // The confirm screen is followed from `main` because the cart here is a tab of the home
        // screen. Its "shoppingCarts" extra holds only the chosen row: spec 202 with count 2.
        final OrderConfirmActivity confirm = AppRunner.follow(main, OrderConfirmActivity.class);
        List<ShoppingCartVo> items = confirm.getIntent().getExtras().getParcelableArrayList("shoppingCarts");
        assertEquals(1, items.size());
        assertEquals(202, items.get(0).getSpecId());
        assertEquals(2, items.get(0).getShopNum());
        // The confirm screen fills its text later, so the test polls until the lizhi name shows
        // before it checks that cherries are absent.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.visibleTexts(confirm.getWindow().getDecorView()).contains("妃子笑荔枝");
            }
        });
        assertFalse(AppRunner.visibleTexts(confirm.getWindow().getDecorView()).contains("智利车厘子"));
    }

    @Test
    public void checkoutWithoutALoginOpensTheLoginScreen() {
        addFromDetail(R.id.iv_horizontal_font_left, "1kg", "2").finish();
        View cart = openCartTab();

        row(cart, 0).findViewById(R.id.cb_shopping_cart_choose).performClick();
        cart.findViewById(R.id.btn_shopping_cart_settlement).performClick();

        // Without a login, settling opens the login screen, and no further activity start is left
        // pending on `main`.
        AppRunner.follow(main, UserLoginActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEmptyCartShowsTheEmptyViewWhoseButtonGoesBackToShopping() {
        // Nothing is added, and setUp emptied the store, so the cart opens empty.
        View cart = openCartTab();

        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_view_layout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.rl_shopping_cart_bottom).getVisibility());
        // The badge is hidden while the cart is empty.
        assertFalse(MallIndexActivity.tv_order_sopping_card3.isShown());
        cart.findViewById(R.id.btn_empty_view_to_shoppings).performClick();
        // The empty view's button sends the pager back to page 0.
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    // ---- helpers ----

    /** 在首页往下滑，点商品图片打开详情，选规格和数量加入购物车 */
    private CommodityDetailActivity addFromDetail(int imageId, String specName, String count) {
        // The detail screen is returned still open, so callers decide whether to finish it or keep
        // using it.
        CommodityDetailActivity detail = AppRunner.openFromHome(main, imageId);
        AppRunner.addToCart(detail, specName, count);
        return detail;
    }

    /** 点首页底部的“购物车”标签，返回购物车碎片的视图 */
    private View openCartTab() {
        // The first child of the tab strip holds the tab views, and child 2 is the cart tab. After
        // settling, the cart fragment is found by its type among the home screen's fragments; the
        // test fails if there is none.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.generalSmartTab)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        AppRunner.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCartFragmentTest) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart fragment");
    }

    /**
     * Looks the row up under the cart screen's whole window.
     */
    private static View row(ShoppingCartActivity cart, int position) {
        return row(cart.getWindow().getDecorView(), position);
    }

    /**
     * `position` indexes the ListView's laid-out children, not adapter positions, so it only
     * reaches rows that are currently on screen.
     */
    private static View row(View cart, int position) {
        return ((ListView) cart.findViewById(R.id.ll_shopping_cart)).getChildAt(position);
    }

    /**
     * Returns the quantity field's text as shown, for example "2".
     */
    private static String count(View row) {
        return ((EditText) row.findViewById(R.id.et_commodity_count)).getText().toString();
    }

    /**
     * The text includes the label and currency prefix, for example "合计:￥55.0".
     */
    private static String total(View cart) {
        return ((TextView) cart.findViewById(R.id.tv_shopping_cart_total)).getText().toString();
    }

}
