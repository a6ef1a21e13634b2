/*
 * Robolectric tests for starting the app and for the home screen. They run against a ShopServer
 * that setUp starts and tearDown stops for each test. Tests change the server's state (index JSON,
 * version, users, logins) to set up a case, then read it back to check what the app sent. Screens
 * are opened with AppRunner.start, and the screen a click or a start leads to is picked up with
 * AppRunner.follow. Checks on text that arrives asynchronously go through waitForText, which polls
 * AppRunner.visibleTexts until the text shows.
 */
package com.seldevo.lizhi.start;

import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.SplashActivity;
import com.seldevo.lizhi.activity.StartLoadingActivity;
import com.seldevo.lizhi.adapter.MallIndexAdapter;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.service.DownAPKService;
import com.seldevo.lizhi.utils.MD5Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ShopModel;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动、首页和引导页：启动页走到商城首页（四个标签），首页显示服务器的模块和商品；
 * 保存的账号再次启动时重新登录；服务器有新版本时提示更新并从服务器下载；引导页最后一页进入首页。
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * This test's stub server; its state is read and changed through getState().
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        // The cart badge is a static field on MallIndexActivity, so it is cleared here; otherwise
        // the badge check could read a view left over from an earlier test's activity.
        MallIndexActivity.tv_order_sopping_card3 = null;
    }

    @After
    public void tearDown() {
        AppRunner.stopServer(server);
    }

    @Test
    public void launcherReachesMainScreenShowingServersHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package manager's launch intent must point at SplashActivity, so this test starts
        // from the real launcher entry rather than picking a screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = AppRunner.start(SplashActivity.class, launch);
        MallIndexActivity main = AppRunner.follow(splash, MallIndexActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("首页", "分类", "购物车", "我的"),
                AppRunner.visibleTexts(main.findViewById(R.id.generalSmartTab)));

        // 首页：服务器的导航和每个模块（滚动到各模块）
        final View home = homePage(main);
        // Every navigation name in the server's indexNavList has to appear on the home page.
        for (JsonElement nav : server.getState().index.getAsJsonArray("indexNavList")) {
            waitForText(home, nav.getAsJsonObject().get("navName").getAsString());
        }
        UltimateRecyclerView list = (UltimateRecyclerView) home.findViewById(R.id.generalRecyclerView);
        // The first module sits at list position 1, and the positions go up by one per module.
        // Each module is scrolled to before waiting, because its name only shows once its row is
        // bound.
        int position = 1;
        for (JsonElement module : server.getState().index.getAsJsonArray("indexMoudleList")) {
            list.mRecyclerView.scrollToPosition(position++);
            waitForText(home, module.getAsJsonObject().get("moudleName").getAsString());
        }
    }

    /** 首页答复里没有模块列表：导航（本地的和服务器的）照常显示. */
    @Test
    public void homeReplyWithoutModulesStillShowsTheNavigation() {
        // The indexMoudleList key is removed completely, not emptied. The local 公告 entry and the
        // server's navigation must still appear.
        server.getState().index.remove("indexMoudleList");
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        View home = homePage(main);
        waitForText(home, "公告");
        for (JsonElement nav : server.getState().index.getAsJsonArray("indexNavList")) {
            waitForText(home, nav.getAsJsonObject().get("navName").getAsString());
        }
    }

    @Test
    public void tappingAProductOnTheHomePageOpensItsDetail() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        final View home = homePage(main);
        ((UltimateRecyclerView) home.findViewById(R.id.generalRecyclerView)).mRecyclerView.scrollToPosition(1);
        waitForText(home, "当季鲜果");
        // 第一个模块（水平型）的第一个商品：种子里是 101
        int shopId = server.getState().index.getAsJsonArray("indexMoudleList").get(0).getAsJsonObject()
                .getAsJsonArray("indexMoudleContentList").get(0).getAsJsonObject().get("fkId").getAsInt();
        // Clicking the left item of the horizontal module must open the detail screen. The shop id
        // must travel under the "shopInfo.shopId" extra, and the screen must show that shop's name
        // from the server.
        home.findViewById(R.id.iv_horizontal_font_left).performClick();

        final CommodityDetailActivity detail = AppRunner.follow(main, CommodityDetailActivity.class);
        assertEquals(shopId, detail.getIntent().getExtras().getInt("shopInfo.shopId"));
        waitForText(detail.getWindow().getDecorView(), shop(shopId).shopName);
    }

    @Test
    public void homeModulesKeepTheirTypesWithALoadMoreFooterAttached() {
        MallIndexActivity main = AppRunner.start(MallIndexActivity.class, null);
        final View home = homePage(main);
        UltimateRecyclerView list = (UltimateRecyclerView) home.findViewById(R.id.generalRecyclerView);
        list.mRecyclerView.scrollToPosition(1);
        waitForText(home, "当季鲜果");
        // 像其他列表下拉刷新时那样挂上加载更多的底部视图：各模块仍按自己的类型显示
        list.enableLoadmore();
        // After the load-more footer is attached and the adapter is refreshed, getItemType at each
        // module's position must still equal that module's moudleType. For example, position 1 is
        // compared with the moudleType of the first module in the list.
        list.getAdapter().notifyDataSetChanged();
        int position = 1;
        for (JsonElement module : server.getState().index.getAsJsonArray("indexMoudleList")) {
            assertEquals(module.getAsJsonObject().get("moudleType").getAsInt(), ((MallIndexAdapter) list.getAdapter()).getItemType(position));
            list.mRecyclerView.scrollToPosition(position++);
            waitForText(home, module.getAsJsonObject().get("moudleName").getAsString());
        }
    }

    @Test
    public void secondStartWithSavedAccountLogsInAgain() {
        // Saves the account locally as a previous login would. The server's login log is then
        // cleared, so only the login made during this start is counted.
        saveLoginAnswer("13800000000", "123456");
        server.getState().logins.clear();

        SplashActivity splash = AppRunner.start(SplashActivity.class, null);
        AppRunner.follow(splash, MallIndexActivity.class);

        // Exactly one login attempt is expected, for the saved phone number, and it must have
        // succeeded.
        assertEquals(1, server.getState().logins.size());
        assertEquals("13800000000", server.getState().logins.get(0).userName);
        assertTrue(server.getState().logins.get(0).success);
    }

    @Test
    public void failedLoginAgainShowsServersMessageAndStillOpensMainScreen() {
        saveLoginAnswer("13800000000", "123456");
        // The password is changed on the server, so the saved credentials fail. The app must show
        // the server's 密码错误 text as a toast and still reach the main screen.
        userByName("13800000000").userPwd = "changed-elsewhere";

        SplashActivity splash = AppRunner.start(SplashActivity.class, null);
        AppRunner.follow(splash, MallIndexActivity.class);

        assertFalse(server.getState().logins.get(server.getState().logins.size() - 1).success);
        assertTrue(ShadowToast.showedToast("密码错误"));
    }

    @Test
    public void withNoServerTheLauncherStillReachesMainScreen() {
        // Port 9 has nothing listening, so every request fails. The launcher must still reach the
        // main screen with its four tabs.
        System.setProperty("lizhi.server", "http://127.0.0.1:9");// 没有服务器监听的端口
        SplashActivity splash = AppRunner.start(SplashActivity.class, null);
        MallIndexActivity main = AppRunner.follow(splash, MallIndexActivity.class);
        assertEquals(Arrays.asList("首页", "分类", "购物车", "我的"),
                AppRunner.visibleTexts(main.findViewById(R.id.generalSmartTab)));
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndDownloadsItFromTheServer() {
        server.getState().version.versionNo = 2;// 安装的是 1
        SplashActivity splash = AppRunner.start(SplashActivity.class, null);
        // Polls until the latest dialog is an AlertDialog, since the version check answers
        // asynchronously.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTexts(offer.getWindow().getDecorView()).contains("发现新版本"));
        // The positive button accepts the update, which must start the download and let the splash
        // go on to the main screen.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRunner.follow(splash, MallIndexActivity.class);
        Intent download = shadowOf(splash).getNextStartedService();
        // Started services are recorded in a queue. Entries that are not DownAPKService are
        // skipped until one matches or the queue returns null, and the assertNotNull below catches
        // the null case.
        while (download != null && !DownAPKService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(splash).getNextStartedService();
        }
        assertNotNull(download);
        assertEquals(server.getState().version.versionUrl, download.getStringExtra("apk_url"));

        // 下载走服务器：服务器答复的文件到了（占位文件不是本应用签名的安装包，被校验拒绝）
        Robolectric.buildService(DownAPKService.class, download).create().startCommand(0, 1);
        // The download service was started by hand above, with flags 0 and start id 1, because
        // Robolectric only records the start request. The test then waits for the verification
        // toast, which shows the file from the server's versionUrl was fetched and checked.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("安装包校验失败！");
            }
        });
    }

    @Test
    public void withoutSdcardTheUpdateDownloadsIntoTheAppsOwnFolderAndARestartWithoutIntentStops() throws Exception {
        // 没有插 SD 卡：外部存储未挂载，其路径也不能建目录
        File notMounted = File.createTempFile("sdcard", null);
        // A temporary file, not a directory, is set as external storage, so no folder can be
        // created under it. The download must still finish, reaching the same verification toast.
        ShadowEnvironment.setExternalStorageDirectory(notMounted.toPath());
        Intent download = new Intent(RuntimeEnvironment.getApplication(), DownAPKService.class);
        download.putExtra("apk_url", server.getState().version.versionUrl);
        Robolectric.buildService(DownAPKService.class, download).create().startCommand(0, 1);
        AppRunner.waitUntil(AppRunner.toastShown("安装包校验失败！"));

        // 系统杀掉后重启服务，没有 intent
        DownAPKService restarted = Robolectric.buildService(DownAPKService.class, null).create().get();
        // A restart with a null intent and start id 2 must return START_NOT_STICKY, and the
        // service must stop itself rather than wait for work.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void cartTabBadgeShowsTheNumberOfItemsInTheCartStore() {
        // Two cart rows with quantities 2 and 3 make a badge of "5". The badge is the sum of the
        // quantities, not the number of rows (which would give 2).
        ShoppingCartDBUtils.saveOne(cartItem(101, 2));
        ShoppingCartDBUtils.saveOne(cartItem(102, 3));
        AppRunner.start(MallIndexActivity.class, null);
        assertEquals(View.VISIBLE, MallIndexActivity.tv_order_sopping_card3.getVisibility());
        assertEquals("5", MallIndexActivity.tv_order_sopping_card3.getText().toString());
    }

    @Test
    public void guidePagesLastButtonOpensMainScreen() {
        StartLoadingActivity guide = AppRunner.start(StartLoadingActivity.class, null);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) guide.viewPager.getAdapter();
        assertEquals(3, pages.getCount());
        // Three guide pages: the start button is GONE on page 0 and VISIBLE on the last page,
        // index 2.
        assertEquals(View.GONE, pages.getPage(0).getView().findViewById(R.id.start_btn).getVisibility());
        guide.viewPager.setCurrentItem(2);
        View start = pages.getPage(2).getView().findViewById(R.id.start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        AppRunner.follow(guide, MallIndexActivity.class);
        assertTrue(guide.isFinishing());
    }

    private View homePage(MallIndexActivity main) {
        // The home page is the view of page 0 in the main screen's view pager adapter.
        return ((FragmentPagerItemAdapter) main.viewPager.getAdapter()).getPage(0).getView();
    }

    private void waitForText(final View view, final String text) {
        // Polls AppRunner.visibleTexts of the given view until it contains the text, which covers
        // text that only arrives after a server reply.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.visibleTexts(view).contains(text);
            }
        });
    }

    /** 像登录界面那样保存服务器的登录答复（登录不是本测试的工作） */
    private void saveLoginAnswer(String phone, String pwd) {
        // Builds the same parameters as the login form, with the password MD5-hashed. It calls the
        // server state's login directly, then turns the reply object into a UserInfoVo through a
        // Gson JSON round trip and saves it locally.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userInfo.userName", phone);
        params.put("userInfo.userPwd", MD5Utils.MD5(pwd));
        Gson gson = new Gson();
        gson.fromJson(gson.toJson(server.getState().login(params).object), UserInfoVo.class).save();
    }

    private ShopModel.Shop shop(int shopId) {
        // A linear search over the server's shops; an AssertionError makes a missing seed shop
        // fail the test with its id.
        for (ShopModel.Shop s : server.getState().shops) {
            if (s.shopId == shopId) {
                return s;
            }
        }
        throw new AssertionError("no shop " + shopId);
    }

    private ShopModel.User userByName(String name) {
        // Finds the server user by exact user name, and fails the test if there is none.
        for (ShopModel.User u : server.getState().users) {
            if (u.userName.equals(name)) {
                return u;
            }
        }
        throw new AssertionError("no user " + name);
    }

    private static ShoppingCartVo cartItem(int shopId, int num) {
        // Builds a cart row with the given shop id and quantity; only the quantity matters to the
        // badge check, and the other fields are fixed values.
        ShoppingCartVo cart = new ShoppingCartVo();
        cart.setIsSpec(-1);
        cart.setShopId(shopId);
        cart.setShopNum(num);
        cart.setShopName("商品" + shopId);
        cart.setPrice(12.5);
        cart.setShopStock(99);
        return cart;
    }
}
