package com.seldevo.lizhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.view.CustomPwdInputBox;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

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
        System.setProperty("lizhi.server", "http://127.0.0.1:" + server.getPort());
        BaseApplication.user = null;
        return server;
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
                last = null;
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting", last);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive and run for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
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
                return ShadowToast.showedToast(text);
            }
        };
    }

    public static Callable<Boolean> dialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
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
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    /** As when a screen is destroyed: it and its fragments leave the EventBus, its window goes. */
    public static void close(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
        EventBus bus = EventBus.getDefault();
        if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (bus.isRegistered(f)) {
                    bus.unregister(f);
                }
            }
        }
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
        UserLoginActivity login = start(UserLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_user_login_username)).setText(phone);
        ((CustomPwdInputBox) login.findViewById(R.id.et_user_login_pwd)).getInputBox().setText(pwd);
        login.findViewById(R.id.btn_user_center_doLogin).performClick();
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
                Intent intent = shadowOf(from).getNextStartedActivity();
                while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                    intent = shadowOf(from).getNextStartedActivity();
                }
                next[0] = intent;
                return intent != null;
            }
        });
        return start(type, next[0]);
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
}
