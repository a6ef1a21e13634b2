/*
 * Test helpers that drive the app inside Robolectric against an in-process stub server. Every
 * helper that waits goes through waitUntil, which checks a condition, advances the main looper by
 * 100 ms and sleeps briefly in real time, over and over, so replies from the server's threads get
 * delivered. Activities created through start are recorded in a shared list, so closeAll can
 * remove their windows and EventBus registrations. startServer resets that list and the logged-in
 * user, and stopServer cancels requests before stopping the server.
 */
package com.seldevo.lizhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.OrderListActivity;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.request.Requester;
import com.seldevo.lizhi.view.CustomPwdInputBox;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user reaches it, against the stub server started in-process:
 * starts activities, follows the ones they start, and waits for the server's replies.
 */
public final class AppRunner {

    /** The screens started here, so that a test can close them as the system would. */
    private static final List<Activity> opened = new ArrayList<Activity>();

    private AppRunner() {
    }

    /** A fresh stub server on a free port, with the app's server setting pointed at it; nobody logged in. */
    public static ShopServer startServer() {
        opened.clear();
        ShopServer server = ShopServer.start(0);
        // loadedPage checks URLs against this same property, so both follow the chosen port.
        System.setProperty("lizhi.server", "http://127.0.0.1:" + server.getPort());
        // Clears the logged-in user; logIn later waits for it to be set again.
        BaseApplication.user = null;
        return server;
    }

    /**
     * Ends a test's server. The app's requests still under way are cancelled first: a late answer (or the failure of
     * one cut off by the stop) would otherwise be handled while the next test sets up, before it has an application.
     */
    public static void stopServer(ShopServer server) {
        Requester.getInstance().cancelAllRequests(true);
        server.stop();
    }

    /**
     * Runs the main looper, and the time it is told to wait, until the condition holds (at most 10 s).
     * A condition that throws (a view not there yet) is asked again.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
                // Reset so that the timeout error carries an exception only when the last check
                // threw.
                last = null;
            } catch (Exception e) {
                last = e;
            }
            // Wall-clock time, checked only after a failed check, so the condition always gets at
            // least one try.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting", last);
            }
            // Advances the paused main looper's clock by 100 ms, running every task due in that
            // time, such as delayed posts or delivered replies.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                // A short real sleep lets the server and request threads make progress before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive and run for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Same step as in waitUntil, but no condition ends it early.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Callable<Boolean> toastShown(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True if any toast with exactly this text has been shown so far in the test, even
                // one already gone.
                return ShadowToast.showedToast(text);
            }
        };
    }

    public static Callable<Boolean> dialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Before any dialog has appeared, the latest dialog is null, which counts as not
                // shown.
                return dialog != null && dialog.isShowing();
            }
        };
    }

    /** 等支付密码框出来，输入密码，点确定. */
    public static void enterPayPassword(String pwd) {
        waitUntil(dialogShown());
        // Casts to the support library AlertDialog; a dialog of another type fails the test here.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_account_pwd_text)).setText(pwd);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    public static Callable<Boolean> dialogClosed() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Throws when no dialog has been shown yet; waitUntil then keeps asking until the
                // timeout.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    public static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            // Without an intent, an explicit one for the type is built.
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        // setup() takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Remembered so that closeAll can tear it down.
        opened.add(activity);
        return activity;
    }

    /** As when a screen is destroyed: it and its fragments leave the EventBus, its window goes. */
    public static void close(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Removing the decor view takes the window out of the window manager at once.
        if (decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
        EventBus bus = EventBus.getDefault();
        // The support manager's getFragments can return null, hence the check before the loop.
        if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (bus.isRegistered(f)) {
                    bus.unregister(f);
                }
            }
        }
        // Only subscribers that are still registered are unregistered, fragments before their
        // activity.
        if (bus.isRegistered(activity)) {
            bus.unregister(activity);
        }
    }

    public static void closeAll() {
        for (Activity activity : opened) {
            close(activity);
        }
        opened.clear();
    }

    /** Logs in through the login screen, as a user does. */
    public static void logIn(String phone, String pwd) {
        // A fresh login screen each time, kept in the list that closeAll tears down. The password
        // field's id resolves to the CustomPwdInputBox itself, so its inner EditText is reached
        // through getInputBox.
        UserLoginActivity login = start(UserLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_user_login_username)).setText(phone);
        ((CustomPwdInputBox) login.findViewById(R.id.et_user_login_pwd)).getInputBox().setText(pwd);
        login.findViewById(R.id.btn_user_center_doLogin).performClick();
        // Success shows only as BaseApplication.user becoming non-null; if it never does, the wait
        // fails after 10 s.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseApplication.user != null;
            }
        });
    }

    /** Waits until the activity starts another one of the given type, and starts that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(final Activity from, final Class<T> type) {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Started intents come off the queue in order; ones for other activity types are
                // consumed and dropped on the way.
                Intent intent = shadowOf(from).getNextStartedActivity();
                while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                    intent = shadowOf(from).getNextStartedActivity();
                }
                // An array slot carries the intent out of the anonymous class.
                next[0] = intent;
                return intent != null;
            }
        });
        // Starting from the recorded intent keeps its extras.
        return start(type, next[0]);
    }

    /** A finger on the screen: pressed at the view's centre, moved dy pixels in steps, lifted (a tap when dy is 0). */
    public static void touch(Activity activity, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre. Dispatching to the decor view sends the touch
        // down the normal dispatch path to whatever lies under that point.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dy != 0 && i <= 10; i++) {
            // Ten moves of dy/10 each, 10 ms apart. Example: dy -500 moves y by -50 each step, and
            // the lift comes at y - 500 after 150 ms.
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs what the gesture posted to the main looper, such as clicks or animation starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page a web view was last told to load, fetched: its URL must be on the server setting's host and hold the given parameter. */
    public static String loadedPage(WebView webView, String parameter) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL must start with the server property plus a slash, so pages from any other host
        // fail the test.
        assertTrue(url, url.startsWith(System.getProperty("lizhi.server") + "/") && url.contains(parameter));
        // The \A delimiter makes the first token the whole response body.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The texts of the visible views below the given one, in screen order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are collected. The walk is depth-first in child order and skips
        // every subtree that is not VISIBLE.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** 像"我的"页那样打开订单列表的某个标签 */
    public static OrderListActivity openOrders(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        // The tab goes in the extra currentItem.
        intent.putExtra("currentItem", tab);
        return start(OrderListActivity.class, intent);
    }

    public static View fragmentView(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match, so subclasses do not count. The first match wins, and a
            // fragment without a view returns null.
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment " + type.getSimpleName());
    }

    /** 列表中显示该文字（订单号或商品名）的那一行，没有则为 null */
    public static View row(View root, String text) {
        TextView found = findText(root, text);
        if (found == null) {
            return null;
        }
        View view = found;
        ViewParent parent = view.getParent();
        // Climbs to the item view directly under the RecyclerView that holds the text.
        while (!(parent instanceof RecyclerView)) {
            view = (View) parent;
            parent = view.getParent();
        }
        return view;
    }

    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String s = ((TextView) view).getText().toString();
            // Also matches the text with the 订单编号： label in front, so an order row is found by its
            // bare number. The first match in depth-first order is returned, and hidden subtrees
            // are skipped.
            if (s.equals(text) || s.equals("订单编号：" + text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View waitForRow(final View root, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(root, text) != null;
            }
        });
        // Looked up again once the wait succeeds, since the condition keeps no result.
        return row(root, text);
    }

    /** 点选图按钮、选"相册"，再把磁盘上的一张小 PNG 像相册那样交回界面的 onActivityResult */
    public static void pickPhoto(Activity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        // Chooses the first item of the latest alert dialog, which the assertion below expects to
        // open the picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // nanoTime gives each call its own file in the app cache.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-" + System.nanoTime() + ".png");
        // A 16 x 16 RGB image written as a real PNG, so decoding it works.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Delivered as the picker's answer with the file's Uri, the way a gallery returns one.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** 在首页往下滑，点商品图片，打开商品详情 */
    public static CommodityDetailActivity openFromHome(final Activity main, final int imageId) {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.ultimate_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View image = main.findViewById(imageId);
                if (image != null && image.hasOnClickListeners()) {
                    return true;
                }
                // Scrolls 100 px per check until the image exists with a click listener, which
                // shows that its item is bound.
                if (list.canScrollVertically(1)) {
                    list.scrollBy(0, 100);
                } else {
                    list.scrollToPosition(0);//到底还没找到（首页内容刚换过）：从头再找
                }
                return false;
            }
        });
        main.findViewById(imageId).performClick();
        final CommodityDetailActivity detail = follow(main, CommodityDetailActivity.class);
        // The product name filling in shows that the detail request has been answered and
        // displayed.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_commodity_detail_name)).getText().length() > 0;
            }
        });
        return detail;
    }

    /** 点“加入购物车”，在弹出层里选规格、输入数量并确定；返回弹出层的内容 */
    public static View addToCart(CommodityDetailActivity detail, String specName, String count) {
        detail.findViewById(R.id.btn_commodity_add_shopping_cart).performClick();
        // The application's latest PopupWindow is taken to be the spec popup that the click
        // opened.
        PopupWindow popupWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popupWindow.isShowing());
        View popup = popupWindow.getContentView();
        ViewGroup specs = (ViewGroup) popup.findViewById(R.id.fl_spec_list);
        for (int i = 0; i < specs.getChildCount(); i++) {
            TextView spec = (TextView) specs.getChildAt(i);
            // Every spec whose text equals specName is clicked; a name that matches none selects
            // nothing.
            if (spec.getText().toString().equals(specName)) {
                spec.performClick();
            }
        }
        ((EditText) popup.findViewById(R.id.et_commodity_count)).setText(count);
        // The count has been typed before confirming.
        popup.findViewById(R.id.btn_spec_confirm).performClick();
        return popup;
    }
}
