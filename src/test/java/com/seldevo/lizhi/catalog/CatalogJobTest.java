/*
 * Tests category browsing, product lists with paging, search, the flash sale screen and two
 * classify fragments that only the tests host, each against the stub shop server. Tests edit the
 * server's state (types, shops, flash sale, stock) before opening a screen, and read the same
 * state to build the names they expect. Data arrives asynchronously, so most checks poll through
 * waitForText or waitForItems and settle before asserting exact counts. setUp starts the server.
 * tearDown first unregisters any fragment kept in `hosted` from the static EventBus, then stops
 * the server. The static helpers walk view trees to find texts and shown empty views, and click
 * the nearest clickable ancestor of a text.
 */
package com.seldevo.lizhi.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityListActivity;
import com.seldevo.lizhi.activity.CommoditySearchActivity;
import com.seldevo.lizhi.activity.FlashSalesListActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.fragment.ProductClassifyFragment;
import com.seldevo.lizhi.fragment.ProductClassifyNewFragment;
import com.seldevo.lizhi.fragment.ProductSecondClassifyByCanFragment;
import com.seldevo.lizhi.utils.FragmentUtils;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.seldevo.lizhi.view.GeneralEmptyView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ShopModel;
import stubserver.ShopServer;

/**
 * 分类、商品列表、搜索与限时抢购：从用户进入的画面开始，对着商城替身服务器.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobTest {

    /**
     * Started before each test and stopped after it.
     */
    private ShopServer server;
    /** 测试放上的碎片：EventBus 是静态的，测试后注销，免得它收到后面测试的事件. */
    private Object hosted;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
    }

    @After
    public void tearDown() {
        // The guard skips the unregister in tests that never set `hosted`, and when the fragment
        // is no longer registered.
        if (hosted != null && EventBus.getDefault().isRegistered(hosted)) {
            EventBus.getDefault().unregister(hosted);
        }
        AppRunner.stopServer(server);
    }

    @Test
    public void categoryOpensListOfItsProducts() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        main.viewPager.setCurrentItem(1, false);//分类标签页（点标签的平滑翻页要靠绘制才走完）
        View first = main.findViewById(R.id.ll_first_classify);
        View second = main.findViewById(R.id.ll_second_classify);
        // Each column loads on its own, so the test waits for a name in each before checking what
        // is shown.
        waitForText(first, "休闲零食");
        waitForText(second, "新鲜水果");
        //两列的名字都显示着，没有加载层盖在上面
        assertTrue(findText(first, "水果生鲜").isShown());
        assertTrue(findText(second, "海鲜水产").isShown());
        assertFalse(coveredByEmptyView(first));
        assertFalse(coveredByEmptyView(second));
        //手指点第一级的名字（触摸事件从画面分发），第二列换成它的子类
        AppRunner.touch(main, findText(first, "休闲零食"), 0);
        // The second column is replaced, not appended to: the old child "新鲜水果" must be gone.
        waitForText(second, "坚果炒货");
        assertFalse(AppRunner.visibleTexts(second).contains("新鲜水果"));
        click(second, "坚果炒货");

        CommodityListActivity list = AppRunner.follow(main, CommodityListActivity.class);
        View screen = list.getWindow().getDecorView();
        // Products of type 21 are expected. The size check (2) makes sure the containment check
        // actually tests something, and no type-11 name may appear.
        List<String> expected = namesOfType(21);
        assertEquals(2, expected.size());
        waitForText(screen, expected.get(0));
        List<String> texts = AppRunner.visibleTexts(screen);
        assertTrue(texts.containsAll(expected));
        for (String other : namesOfType(11)) {
            assertFalse(texts.contains(other));
        }
    }

    /** 粮油调味下新添一个还没有商品的子类：列表显示暂无数据，列表/格子切换照常. */
    @Test
    public void emptySubCategoryShowsNoDataAndItsModeSwitchWorks() {
        // Sub-type 35 under parent 3 has no shops. It is added to the server state before the home
        // screen starts, so the loaded categories include it.
        ShopModel.ShopType dried = new ShopModel.ShopType();
        dried.typeId = 35;
        dried.parentId = 3;
        dried.typeName = "南北干货";
        server.getState().shopTypes.add(dried);
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        main.viewPager.setCurrentItem(1, false);
        View first = main.findViewById(R.id.ll_first_classify);
        View second = main.findViewById(R.id.ll_second_classify);
        waitForText(first, "粮油调味");
        AppRunner.touch(main, findText(first, "粮油调味"), 0);
        waitForText(second, "南北干货");
        click(second, "南北干货");

        final CommodityListActivity list = AppRunner.follow(main, CommodityListActivity.class);
        View screen = list.getWindow().getDecorView();
        waitForText(screen, "暂无数据");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isMaxPage();//第 2 页服务器答 201
            }
        });
        ImageView modeSwitch = (ImageView) list.findViewById(R.id.cb_commodity_switch_image);
        // Switching mode changes which resource the icon is drawn from, and the "暂无数据" text stays
        // in either mode.
        int before = shadowOf(modeSwitch.getDrawable()).getCreatedFromResId();
        modeSwitch.performClick();
        AppRunner.settle(300);
        assertFalse(before == shadowOf(modeSwitch.getDrawable()).getCreatedFromResId());
        assertTrue(AppRunner.visibleTexts(screen).contains("暂无数据"));
    }

    /** 没有服务器时分类页显示失败层，服务器回来后点“请重试”取到两列分类. */
    @Test
    public void categoriesWithoutServerShowFailureAndRetryBringsThem() {
        // Stored categories are cleared so none can be shown in place of the failed fetch. The
        // live server property is saved, and the app is pointed at a local address the test
        // expects to fail.
        DataSupport.deleteAll(ShopTypeVo.class);
        String live = System.getProperty("lizhi.server");
        System.setProperty("lizhi.server", "http://127.0.0.1:9");
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        ((SmartTabLayout) main.findViewById(R.id.generalSmartTab)).getTabAt(1).performClick();
        final View classify = AppRunner.fragmentView(main, ProductClassifyFragment.class);
        waitForText(classify, "请重试");
        assertTrue(coveredByEmptyView(classify));

        // The property is restored before the retry click, so the retry reaches the stub server.
        System.setProperty("lizhi.server", live);
        click(classify, "请重试");
        waitForText(main.findViewById(R.id.ll_first_classify), "休闲零食");
        waitForText(main.findViewById(R.id.ll_second_classify), "海鲜水产");
        assertFalse(AppRunner.visibleTexts(classify).contains("请重试"));
    }

    /** 本测试先往服务器上架 10 件新鲜水果，使这一类有 13 件：第 1 页 10 件，第 2 页 3 件，第 3 页服务器答 201. */
    @Test
    public void scrollingLoadsNextPageAndStopsAtTheEnd() {
        // Adds 10 shops of type 11 (ids 900–909, prices 10–19) with creation times one second
        // apart. With the 3 existing shops that makes 13: page 1 holds 10, page 2 holds 3.
        for (int i = 0; i < 10; i++) {
            ShopModel.Shop s = new ShopModel.Shop();
            s.shopId = 900 + i;
            s.typeId = 11;
            s.shopName = "新到水果" + i;
            s.showPrice = 10 + i;
            s.createTime = "2001-01-01 00:00:0" + i;
            server.getState().shops.add(s);
        }
        // The list is started directly with a typeId 11 extra, not reached through the category
        // screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class);
        intent.putExtra("shopInfo.typeId", 11);
        CommodityListActivity list = AppRunner.start(CommodityListActivity.class, intent);
        final AlmightyRecyclerView rv = (AlmightyRecyclerView) list.findViewById(R.id.generalRecyclerView);
        waitForItems(rv, 10);
        // waitForItems only waits for at least 10 items, so settling first lets the page finish
        // before the exact-count check.
        AppRunner.settle(500);
        assertEquals(10, itemCount(rv));

        // Scrolling to the end starts the load of the next page.
        scrollToEnd(rv);
        waitForItems(rv, 13);
        assertEquals(13, namesOfType(11).size());

        // One scroll meets the server's end answer and another confirms nothing more loads: the
        // count stays at 13 and the no-more hint shows.
        scrollToEnd(rv);//第 3 页：201，到底
        scrollToEnd(rv);
        assertEquals(13, itemCount(rv));
        assertTrue(AppRunner.visibleTexts(rv).contains("新到水果0"));
        assertTrue(AppRunner.visibleTexts(rv).contains(list.getString(R.string.lab_load_more_hint_no_more)));
    }

    /** 打开搜索页：服务器的热词一直显示，不发搜索；点一个热词才搜它. */
    @Test
    public void searchScreenKeepsTheHotWordsUntilOneIsTapped() {
        CommoditySearchActivity search = AppRunner.start(CommoditySearchActivity.class, null);
        View hotWords = search.findViewById(R.id.fl_search_hot_words);
        AlmightyRecyclerView rv = (AlmightyRecyclerView) search.findViewById(R.id.generalRecyclerView);
        // After the hot words appear, 1.5 s of settling gives any unwanted search time to fill the
        // list, which must still have 0 items.
        waitForText(hotWords, "荔枝");
        AppRunner.settle(1500);
        assertTrue(hotWords.isShown());
        assertTrue(AppRunner.visibleTexts(hotWords).contains("车厘子"));
        assertEquals(0, itemCount(rv));

        // Tapping a hot word searches for it: one result appears and the hot words are hidden.
        click(hotWords, "荔枝");
        waitForItems(rv, 1);
        AppRunner.settle(300);
        assertEquals(1, itemCount(rv));
        assertTrue(AppRunner.visibleTexts(rv).contains("妃子笑荔枝"));
        assertFalse(hotWords.isShown());
    }

    @Test
    public void searchFindsProductByWordInItsName() {
        CommoditySearchActivity search = AppRunner.start(CommoditySearchActivity.class, null);
        ((EditText) search.findViewById(R.id.et_search_input_box)).setText("车厘");
        search.findViewById(R.id.btn_search_confirm).performClick();

        AlmightyRecyclerView rv = (AlmightyRecyclerView) search.findViewById(R.id.generalRecyclerView);
        waitForItems(rv, 1);
        // The expected names are taken from the server state; exactly one shop name contains "车厘".
        List<String> found = new ArrayList<String>();
        for (ShopModel.Shop s : server.getState().shops) {
            if (s.shopName.contains("车厘")) found.add(s.shopName);
        }
        assertEquals(1, found.size());
        AppRunner.settle(300);
        assertEquals(1, itemCount(rv));
        assertTrue(AppRunner.visibleTexts(rv).contains(found.get(0)));
        assertEquals(View.GONE, search.findViewById(R.id.fl_search_hot_words).getVisibility());
    }

    @Test
    public void searchForWordInNoNameShowsEmptyView() {
        // Precondition: no server shop name contains the word, so an empty result is the server's
        // real answer.
        for (ShopModel.Shop s : server.getState().shops) {
            assertFalse(s.shopName.contains("榴莲"));
        }
        CommoditySearchActivity search = AppRunner.start(CommoditySearchActivity.class, null);
        ((EditText) search.findViewById(R.id.et_search_input_box)).setText("榴莲");
        search.findViewById(R.id.btn_search_confirm).performClick();

        final AlmightyRecyclerView rv = (AlmightyRecyclerView) search.findViewById(R.id.generalRecyclerView);
        // The list becoming visible marks the search as done; after settling it has 0 items and
        // its empty view is shown.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getVisibility() == View.VISIBLE;
            }
        });
        AppRunner.settle(300);
        assertEquals(0, itemCount(rv));
        assertEquals(View.VISIBLE, rv.getEmptyView().getVisibility());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void flashSaleListShowsTheFlashProductsCountingDown() {
        FlashSalesListActivity flash = AppRunner.start(FlashSalesListActivity.class, null);
        View screen = flash.getWindow().getDecorView();
        waitForText(screen, server.getState().flashSale.timeoutName);
        AlmightyRecyclerView rv = (AlmightyRecyclerView) flash.findViewById(R.id.generalRecyclerView);
        List<Integer> ids = server.getState().flashSale.shopIds;
        waitForItems(rv, ids.size());
        for (ShopModel.Shop s : server.getState().shops) {
            if (ids.contains(s.shopId)) {
                waitForText(rv, s.shopName);
                waitForText(rv, "￥" + s.showPrice);
            }
        }
        //剩余时间（服务器上这一场 6 小时后结束），每秒走一次
        TextView hours = (TextView) flash.findViewById(R.id.flash_text_h);
        TextView seconds = (TextView) flash.findViewById(R.id.flash_text_s);
        AppRunner.settle(300);
        // The server's sale ends in `hours` (6) hours, and a moment later the time left is under
        // that, so the hours field shows 6 − 1 = 5, padded as "05".
        assertEquals(String.format("%02d", server.getState().flashSale.hours - 1), hours.getText().toString());
        String before = seconds.getText().toString();
        // After 1.5 s the seconds field must show a different value.
        AppRunner.settle(1500);
        assertFalse(before.equals(seconds.getText().toString()));
    }

    /** 离开抢购页后倒计时不再走. */
    @Test
    public void flashSaleCountdownStopsWhenTheScreenIsLeft() {
        // An ActivityController is used instead of AppRunner.start so the test can drive pause,
        // stop and destroy itself.
        ActivityController<FlashSalesListActivity> controller = Robolectric.buildActivity(FlashSalesListActivity.class).setup();
        FlashSalesListActivity flash = controller.get();
        waitForText(flash.getWindow().getDecorView(), server.getState().flashSale.timeoutName);
        TextView seconds = (TextView) flash.findViewById(R.id.flash_text_s);
        controller.pause().stop().destroy();
        // The value is read after destroy; idling the main looper for 3 s must leave it unchanged.
        String before = seconds.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, seconds.getText().toString());
    }

    /** 没有画面放这个碎片：测试让主画面放上它，它自己取分类，列出第一类（全部）的商品. */
    @Test
    public void unhostedClassifyNewFragmentWorksWhenHosted() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        ProductClassifyNewFragment fragment = new ProductClassifyNewFragment();
        // Kept in `hosted` so tearDown unregisters it from EventBus.
        hosted = fragment;
        FragmentUtils.addFragment(main, fragment, android.R.id.content);
        AppRunner.settle(300);
        View view = fragment.getView();
        waitForText(view, "全部");
        waitForText(view, "新鲜水果");
        AlmightyRecyclerView rv = (AlmightyRecyclerView) view.findViewById(R.id.generalRecyclerView);
        // "全部" lists every shop of types 11 and 12. The test waits for a type-12 name so both
        // groups are in before it checks the exact count.
        List<String> all = namesOfType(11);
        all.addAll(namesOfType(12));
        waitForItems(rv, all.size());
        waitForText(rv, namesOfType(12).get(0));
        AppRunner.settle(300);
        assertEquals(all.size(), itemCount(rv));
    }

    /** 没有画面放这个碎片：它接第一级分类点选后发出的第二级分类，列出它们的商品. */
    @Test
    public void unhostedByCanFragmentWorksWhenHosted() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        ProductSecondClassifyByCanFragment fragment = new ProductSecondClassifyByCanFragment();
        hosted = fragment;
        FragmentUtils.addFragment(main, fragment, android.R.id.content);
        AppRunner.settle(300);
        View first = main.findViewById(R.id.ll_first_classify);
        waitForText(first, "休闲零食");
        click(first, "休闲零食");
        View view = fragment.getView();
        waitForText(view, "坚果炒货");
        // Every product of sub-type 21 must appear in the fragment.
        for (String name : namesOfType(21)) {
            waitForText(view, name);
        }
    }

    /** 点第一级分类后列表重新绑定（例如新数据到来）：点中的那一行还标着选中. */
    @Test
    public void chosenFirstCategoryStaysMarkedWhenTheListIsRebound() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        main.viewPager.setCurrentItem(1, false);
        View first = main.findViewById(R.id.ll_first_classify);
        waitForText(first, "休闲零食");
        AppRunner.touch(main, findText(first, "休闲零食"), 0);
        // notifyItemChanged with a payload rebinds the existing row view at that adapter position.
        // The test waits until no adapter updates are pending, then the row must still be selected
        // with its mark visible.
        final RecyclerView rv = (RecyclerView) first.findViewById(R.id.ultimate_list);
        //这一行的 view（已标着选中）按新数据重新绑定
        rv.getAdapter().notifyItemChanged(rv.getChildAdapterPosition(AppRunner.row(first, "休闲零食")), "rebind");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rv.hasPendingAdapterUpdates();
            }
        });
        View row = AppRunner.row(first, "休闲零食");
        assertTrue(row.isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_classify_mark).getVisibility());
    }

    /** 两个分类碎片的视图销毁时注销它们的购物车广播接收者，视图重建时不再积下. */
    @Test
    public void classifyFragmentsReleaseTheirCartReceiverWithTheirView() throws Exception {
        // The count of "addCartAnimByCan" receivers rises by 2 when both fragments are added, and
        // returns to the start value once detaching destroys their views.
        int before = receivers("addCartAnimByCan");
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        ProductClassifyNewFragment classify = new ProductClassifyNewFragment();
        ProductSecondClassifyByCanFragment byCan = new ProductSecondClassifyByCanFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, classify).add(android.R.id.content, byCan).commitNow();
        assertEquals(before + 2, receivers("addCartAnimByCan"));
        main.getSupportFragmentManager().beginTransaction().detach(classify).detach(byCan).commitNow();
        assertEquals(before, receivers("addCartAnimByCan"));
        // Removing both fragments at the end takes them out of the home screen's fragment manager.
        main.getSupportFragmentManager().beginTransaction().remove(classify).remove(byCan).commitNow();
    }

    /** 有规格的商品已加到库存：在列表上再点它的加号，按点的这件商品（不是上次弹出的那件）提示超出库存. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void byCanFragmentPlusOnASpecProductChecksThatProductsStock() {
        // Spec 204 is cut to 1 in stock before the fragment loads its data.
        for (ShopModel.Shop s : server.getState().shops) {
            for (ShopModel.Spec spec : s.shopSpecList) {
                if (spec.specId == 204) spec.specNum = 1;//智利车厘子 JJJ级 只剩 1 件
            }
        }
        ProductSecondClassifyByCanFragment fragment = new ProductSecondClassifyByCanFragment();
        MallIndexActivity main = host(fragment);
        View first = main.findViewById(R.id.ll_first_classify);
        waitForText(first, "水果生鲜");
        click(first, "水果生鲜");
        final View view = fragment.getView();
        waitForText(view, "新鲜水果");
        findText(view, "新鲜水果").performClick();
        // Opens the spec popup for cherries, picks "JJJ级 1kg" with count 1 and confirms. The count
        // layout showing on that row means the add finished, and the store then holds 1.
        AppRunner.waitForRow(view, "智利车厘子").findViewById(R.id.insert_card_view).performClick();
        View popup = waitForPopup(null);
        ViewGroup specs = (ViewGroup) popup.findViewById(R.id.fl_spec_list);
        for (int i = 0; i < specs.getChildCount(); i++) {
            if ("JJJ级 1kg".equals(((TextView) specs.getChildAt(i)).getText().toString())) {
                specs.getChildAt(i).performClick();
            }
        }
        ((EditText) popup.findViewById(R.id.et_commodity_count)).setText("1");
        popup.findViewById(R.id.btn_spec_confirm).performClick();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.row(view, "智利车厘子").findViewById(R.id.shop_number_layout).isShown();
            }
        });
        assertEquals(1, ShoppingCartDBUtils.shopCartNumber(103, 204));
        // Opening and closing a popup for lizhi makes the latest popup belong to a different
        // product. The plus check that follows must therefore use the tapped product's own stock.
        AppRunner.row(view, "妃子笑荔枝").findViewById(R.id.insert_card_view).performClick();
        waitForPopup(popup).findViewById(R.id.iv_spec_close).performClick();

        // Stock is 1 and 1 is already in the cart, so plus shows the over-stock toast and the
        // stored count stays at 1.
        AppRunner.row(view, "智利车厘子").findViewById(R.id.shop_number_add_image).performClick();
        AppRunner.waitUntil(AppRunner.toastShown("添加商品超出库存"));
        assertEquals(1, ShoppingCartDBUtils.shopCartNumber(103, 204));
    }

    /** 新添一个没有子类的第一级分类：点它，显示暂无任何数据. */
    @Test
    public void classifyNewFragmentCategoryWithoutSubCategoriesShowsNoData() {
        ShopModel.ShopType dried = new ShopModel.ShopType();
        // Parent 0 makes type 4 a first-level category. List position 3, the fourth row, is where
        // the test expects it.
        dried.typeId = 4;
        dried.parentId = 0;
        dried.typeName = "南北干货";
        server.getState().shopTypes.add(dried);
        ProductClassifyNewFragment fragment = new ProductClassifyNewFragment();
        host(fragment);
        View view = fragment.getView();
        waitForText(view, "南北干货");
        ListView list = (ListView) view.findViewById(R.id.ll_first_list);
        list.performItemClick(list.getChildAt(3), 3, 3);
        waitForText(view, "暂无任何数据");
    }

    /** 在主界面上放进这个（应用里没有界面放的）分类 fragment */
    private MallIndexActivity host(Fragment fragment) {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        hosted = fragment;
        FragmentUtils.addFragment(main, fragment, android.R.id.content);
        // Running pending transactions right away lets callers use fragment.getView() as soon as
        // this returns.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** 等一个新的（不是 previous 的）选规格弹出层显示，返回它的内容 */
    private static View waitForPopup(final View previous) {
        // Comparing against `previous` skips a popup that is still reported as the latest one;
        // with null, any showing popup is accepted.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && popup.getContentView() != previous;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** 本地广播里登记着收 action 的接收者个数 */
    private static int receivers(String action) throws Exception {
        // Reads LocalBroadcastManager's private map from action to receiver records through
        // reflection; an action with no entry counts as 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = (List<?>) ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }

    /** 其下有显示着的加载/失败层 */
    private static boolean coveredByEmptyView(View view) {
        // Depth-first search that is true as soon as any GeneralEmptyView in the subtree is shown.
        if (view instanceof GeneralEmptyView && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (coveredByEmptyView(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Names come from the server state, in the server's list order.
     */
    private List<String> namesOfType(int typeId) {
        List<String> names = new ArrayList<String>();
        for (ShopModel.Shop s : server.getState().shops) {
            if (s.typeId == typeId) names.add(s.shopName);
        }
        return names;
    }

    private static int itemCount(AlmightyRecyclerView rv) {
        // Returns 0 while no adapter is set yet.
        return rv.getAdapter() == null ? 0 : ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) rv.getAdapter()).getAdapterItemCount();
    }

    private static void scrollToEnd(AlmightyRecyclerView rv) {
        // 100000 px is far more than the list's height, so one call reaches the bottom.
        rv.mRecyclerView.scrollBy(0, 100000);
        AppRunner.settle(300);
    }

    private static void waitForItems(final AlmightyRecyclerView rv, final int count) {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least `count` items, not exactly; callers settle before they check an exact
                // number.
                return itemCount(rv) >= count;
            }
        });
    }

    private static void waitForText(final View root, final String text) {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.visibleTexts(root).contains(text);
            }
        });
    }

    /** 点击显示该文字的列表项（自文字向上找第一个可点的 view）. */
    private static void click(View root, String text) {
        View view = findText(root, text);
        // Climbs from the text view to the first ancestor with a click listener, which is usually
        // the list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        // Depth-first in child order, matching the whole text exactly; returns the first match, or
        // null when none is found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
