/*
 * Drives the product detail screen end to end against a stub shop server: each test starts the
 * server, empties the local cart and opens the mall home, then opens a product from one of two
 * home images. Tests then read the shown texts, use the spec popup and count box, slide between
 * the two pages, fly items into the cart, toggle the collection and open the comment tabs. Results
 * are checked in the local cart, the home badge or the server's state. Product 101 comes from the
 * left image and 103 from the right, and the collection records of the logged-in 13800000000 are
 * stored under user 1.
 */
package com.seldevo.lizhi.product;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityCommentActivity;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.UserCommodityCollectActivity;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.fragment.CommodityCommentBadFragment;
import com.seldevo.lizhi.fragment.CommodityCommentGoodFragment;
import com.seldevo.lizhi.fragment.CommodityCommentMediumFragment;
import com.seldevo.lizhi.view.CartAnimation;
import com.seldevo.lizhi.view.CommodityCountEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopModel;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 商品详情：从首页打开商品，选规格和数量加入购物车，收藏，查看评价。
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailJobTest {

    private ShopServer server;
    private MallIndexActivity main;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        // The cart table persists between tests, and several tests count its rows.
        DataSupport.deleteAll(ShoppingCartVo.class);
        // Home screen shared by the test's steps; its static cart badge is read after adding to
        // the cart.
        main = AppRunner.start(MallIndexActivity.class, null);
    }

    @After
    public void tearDown() {
        AppRunner.stopServer(server);
    }

    @Test
    public void openingASeedProductShowsItsServerData() throws Exception {
        // The left home image opens product 101, whose server data the checks compare against.
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);

        ShopModel.Shop shop = server.getState().shop(101);
        List<String> texts = AppRunner.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(shop.shopName));
        assertTrue(texts.contains(shop.shopIntr));
        // The price line shows a low-to-high range, 29.90 to 55.00, rather than a single price.
        assertTrue(texts.contains("￥29.90-55.00"));
        assertTrue(texts.contains(String.valueOf(shop.delPrice)));
        assertTrue(texts.contains(shop.shopSaleNum + "人已购买"));
        assertTrue(texts.contains("(" + shop.shopPjNum + "人)"));
        assertTrue(texts.contains("综合评分:" + shop.shopZhPj));
        assertTrue(texts.contains("到货时有几颗坏了")); // 最新的一条评价

        // 第一页滑到底再上拉：第二页的图文详情从服务器加载
        detail.findViewById(R.id.sv_commodity_detail_one).scrollTo(0, 100000);
        // With page one at its end, a 300 px upward drag on the page container moves to page two,
        // which loads a WebView page for shopId 101 carrying the server's shopDesc.
        AppRunner.touch(detail, detail.findViewById(R.id.sv_commodity_detail_parent), -300);
        String page = AppRunner.loadedPage((WebView) detail.findViewById(R.id.wv_commodity_detail_imgAndTxt), "shopInfo.shopId=101");
        assertTrue(page.contains(shop.shopDesc));
    }

    @Test
    public void choosingASpecAndCountAndAddingPutsOneRowInTheCartAndTheBadge() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);

        View popup = AppRunner.addToCart(detail, "1kg", "3");

        // Choosing 1kg switches the popup to that spec's price and stock, and the cart row stores
        // it as specId 202.
        assertEquals("¥ 55.00", ((TextView) popup.findViewById(R.id.tv_spec_commodity_price)).getText().toString());
        assertEquals("库存 30 件", ((TextView) popup.findViewById(R.id.tv_spec_commodity_stock)).getText().toString());
        List<ShoppingCartVo> carts = ShoppingCartDBUtils.findAll();
        assertEquals(1, carts.size());
        assertEquals(202, carts.get(0).getSpecId());
        assertEquals("1kg", carts.get(0).getSpecName());
        assertEquals(3, carts.get(0).getShopNum());
        // The badge is a static view on the home activity, so it shows the added count 3 without
        // reopening home.
        assertEquals("3", MallIndexActivity.tv_order_sopping_card3.getText().toString());
        assertEquals(View.VISIBLE, MallIndexActivity.tv_order_sopping_card3.getVisibility());
    }

    @Test
    public void addingTheSameAgainAddsTheCounts() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);

        AppRunner.addToCart(detail, "500g", "2");
        // The same product and spec added twice merge into one row: 2 + 3 = 5, and the badge
        // follows.
        AppRunner.addToCart(detail, "500g", "3");

        List<ShoppingCartVo> carts = ShoppingCartDBUtils.findAll();
        assertEquals(1, carts.size());
        assertEquals(5, carts.get(0).getShopNum());
        assertEquals("5", MallIndexActivity.tv_order_sopping_card3.getText().toString());
    }

    @Test
    public void aCountAboveTheStockIsHeldAtTheStock() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);

        View popup = AppRunner.addToCart(detail, "1kg", "99");

        // 99 exceeds the spec's stock of 30, so the count box is held at 30 and exactly 30 units
        // reach the cart.
        assertEquals("30", ((EditText) popup.findViewById(R.id.et_commodity_count)).getText().toString());
        assertEquals(30, ShoppingCartDBUtils.shopCartNumber(101, 202));

        // 购物车里已有全部库存：再加一件被拒绝
        AppRunner.addToCart(detail, "1kg", "1");
        assertTrue(ShadowToast.showedToast("添加商品超出库存"));
        assertEquals(30, ShoppingCartDBUtils.shopCartNumber(101, 202));
    }

    @Test
    public void theCountButtonsFollowTheCountUpToTheStockAndBack() {
        // Spec 202's stock is set to 2 on the server before the product opens, so the popup is
        // built with that limit.
        for (ShopModel.Spec spec : server.getState().shop(101).shopSpecList) {
            if (spec.specId == 202) {
                spec.specNum = 2;
            }
        }
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);
        detail.findViewById(R.id.btn_commodity_add_shopping_cart).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup specs = (ViewGroup) popup.findViewById(R.id.fl_spec_list);
        // Selects the 1kg chip by its label among the spec chips.
        for (int i = 0; i < specs.getChildCount(); i++) {
            if (((TextView) specs.getChildAt(i)).getText().toString().equals("1kg")) {
                specs.getChildAt(i).performClick();
            }
        }
        View plus = popup.findViewById(R.id.tiv_count_plus);
        View minus = popup.findViewById(R.id.tiv_count_minus);
        // Plus from 1 reaches the stock of 2, which disables plus; minus back to 1 reaches the
        // floor, which disables minus.
        plus.performClick();
        assertEquals("2", ((EditText) popup.findViewById(R.id.et_commodity_count)).getText().toString());
        assertFalse(plus.isEnabled());
        assertTrue(minus.isEnabled());
        minus.performClick();
        assertEquals("1", ((EditText) popup.findViewById(R.id.et_commodity_count)).getText().toString());
        assertTrue(plus.isEnabled());
        assertFalse(minus.isEnabled());

        // 没有设最大数量（0，不限）的数量框：“+”可用
        CommodityCountEditText unlimited = new CommodityCountEditText(detail);
        unlimited.setCommodityCount(3);
        assertTrue(unlimited.findViewById(R.id.tiv_count_plus).isEnabled());
    }

    @Test
    public void aTapWhileSlidingBackToTheFirstPageLetsTheSlideFinish() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);
        View pages = detail.findViewById(R.id.sv_commodity_detail_parent);
        ShadowChoreographer.setPaused(true); // 动画随时钟一帧帧走，不在一次 idle 里走完：才能在滑动途中点一下
        final View first = detail.findViewById(R.id.sv_commodity_detail_one);
        // Page one scrolled to its end so the drag that follows moves on to page two.
        first.scrollTo(0, 100000);
        AppRunner.touch(detail, pages, -300);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Page one's bottom at 0 means it has slid fully above the container.
                return first.getBottom() == 0;
            }
        });
        // 过一会儿（防连点按真实时间 500 毫秒）再把第二页下拉回第一页，滑动途中在页面上点一下（直接交给页面容器：活动的防连点会吞掉紧跟着的按下）
        AppRunner.settle(600);
        // A 120 px downward drag starts the slide back to page one, still running frame by frame
        // while the clock is paused.
        AppRunner.touch(detail, pages, 120);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre, 50 ms apart, arrive while the slide back is still in
        // progress.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pages.getWidth() / 2f, pages.getHeight() / 2f, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pages.getWidth() / 2f, pages.getHeight() / 2f, 0));
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Page one's top returning to 0 shows the tap did not leave the slide stuck
                // halfway.
                return first.getTop() == 0;
            }
        });
    }

    @Test
    public void twoQuickFlightsIntoTheCartLeaveNoIconBehind() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);
        final ViewGroup window = (ViewGroup) detail.getWindow().getDecorView();
        // The window's child count before any flight, used as the baseline.
        final int layers = window.getChildCount();
        ShoppingCartVo cart = new ShoppingCartVo();
        cart.setIsSpec(-1);
        cart.setShopId(101);
        cart.setShopNum(1);
        // 第一件还在飞时加入第二件
        CartAnimation animation = new CartAnimation(detail);
        // Each setAnim call adds one layer to the window, so two calls before the first flight
        // ends give layers + 2.
        animation.setAnim((ImageView) detail.findViewById(R.id.iv_commodity_detail_share), cart);
        animation.setAnim((ImageView) detail.findViewById(R.id.iv_commodity_detail_share), cart);
        assertEquals(layers + 2, window.getChildCount());
        // 两次飞行都结束后，两个动画层都从窗口移走
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both layers must be removed once their flights end, bringing the count back to
                // the baseline.
                return window.getChildCount() == layers;
            }
        });
    }

    @Test
    public void collectWhileLoggedInIsStoredOnTheServerAndShownInTheCollection() {
        AppRunner.logIn("13800000000", "123456");
        // The right home image opens product 103.
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_right);

        final CheckBox collect = (CheckBox) detail.findViewById(R.id.cb_commodity_detail_collect);
        assertFalse(collect.isChecked());
        collect.performClick();
        // Waits until the server stores user 1's collection of product 103, then expects the box
        // to be checked.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isCollected(1, 103);
            }
        });
        assertTrue(collect.isChecked());

        final UserCommodityCollectActivity collection = AppRunner.start(UserCommodityCollectActivity.class, null);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The collection list must show 智利车厘子, product 103's name, as fetched from the
                // server.
                return AppRunner.visibleTexts(collection.getWindow().getDecorView()).contains("智利车厘子");
            }
        });

        // 再点一次取消收藏
        collect.performClick();
        // The second click must remove the server record and leave the box unchecked.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !isCollected(1, 103);
            }
        });
        assertFalse(collect.isChecked());
    }

    @Test
    public void collectWhileLoggedOutOpensTheLoginScreen() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_right);

        CheckBox collect = (CheckBox) detail.findViewById(R.id.cb_commodity_detail_collect);
        collect.performClick();

        // A logged-out click opens the login screen and leaves the box unchecked.
        assertNotNull(AppRunner.follow(detail, UserLoginActivity.class));
        assertFalse(collect.isChecked());
        // A fixed wait, since the expected result is that no record for user 1 and product 103
        // ever appears.
        AppRunner.settle(300);
        assertFalse(isCollected(1, 103));
    }

    @Test
    public void theCommentTabsShowTheSeedsCommentsOfEachGrade() {
        CommodityDetailActivity detail = AppRunner.openFromHome(main, R.id.iv_horizontal_font_left);

        detail.findViewById(R.id.tv_commodity_detail_more_comment).performClick();
        final CommodityCommentActivity comments = AppRunner.follow(detail, CommodityCommentActivity.class);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three tabs fill separately, so the wait lasts until each shows at least one
                // comment.
                return !tabComments(comments, CommodityCommentGoodFragment.class).isEmpty()
                        && !tabComments(comments, CommodityCommentMediumFragment.class).isEmpty()
                        && !tabComments(comments, CommodityCommentBadFragment.class).isEmpty();
            }
        });

        // Comments are compared in child order for each grade: two good, one medium, one bad.
        assertEquals(Arrays.asList("荔枝非常新鲜，很甜！", "还不错，下次还买"),
                tabComments(comments, CommodityCommentGoodFragment.class));
        assertEquals(Arrays.asList("大小不太均匀"), tabComments(comments, CommodityCommentMediumFragment.class));
        assertEquals(Arrays.asList("到货时有几颗坏了"), tabComments(comments, CommodityCommentBadFragment.class));
        // 好评里第一条评价带两张图片
        ViewGroup images = (ViewGroup) fragment(comments, CommodityCommentGoodFragment.class).getView()
                .findViewById(R.id.fl_comment_images);
        assertEquals(2, images.getChildCount());
    }

    // ---- helpers ----

    private static Fragment fragment(CommodityCommentActivity comments, Class<?> type) {
        // Matches the exact class, not subclasses; a fragment the manager does not hold fails with
        // its class name.
        for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        throw new AssertionError(type.getName());
    }

    /** 评价页某个标签里各条评价的内容 */
    private static List<String> tabComments(CommodityCommentActivity comments, Class<?> type) {
        List<String> found = new ArrayList<String>();
        View view = fragment(comments, type).getView();
        // A fragment whose view is not created yet gives an empty list, so the polling wait keeps
        // trying instead of failing.
        if (view != null) {
            collectContents(view, found);
        }
        return found;
    }

    private static void collectContents(View view, List<String> found) {
        // Depth-first walk that adds the text of each tv_comment_content view in child order.
        if (view.getId() == R.id.tv_comment_content) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectContents(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private boolean isCollected(int userId, int shopId) {
        // Scans the server's collection records for this user and product pair.
        for (ShopModel.Collection c : server.getState().collections) {
            if (c.userId == userId && c.shopId == shopId) {
                return true;
            }
        }
        return false;
    }

}
