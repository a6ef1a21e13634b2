package com.seldevo.lizhi.dev;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.activity.MallIndexActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.ShopServer;

/**
 * The start: {@code mvn -B test-compile exec:exec@launch}. There is no device here: this main class
 * starts the stub server on 127.0.0.1:8818 (unless -Dlizhi.server=URL names another server), then runs
 * the manifest's launcher in Robolectric, follows it to the main screen, prints the texts the screen
 * shows and saves it to target/launch-main.png. Not picked up by Surefire (no *Test name).
 */
public final class LaunchApp {

    private LaunchApp() {
    }

    public static void main(String[] args) {
        if (System.getProperty("lizhi.server", "").isEmpty()) {
            System.clearProperty("lizhi.server");
            // This is the same port as that default.
            ShopServer.start(8818);
        }
        // Launch runs through JUnitCore so that the Robolectric runner builds the Android
        // environment; main itself has none.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves its (non-daemon) main-looper thread alive: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String name = intent.getComponent().getClassName();
            System.out.println("server:   " + System.getProperty("lizhi.server", "http://127.0.0.1:8818"));
            System.out.println("launcher: " + name);
            @SuppressWarnings("unchecked")
            Activity splash = AppRunner.start((Class<? extends Activity>) Class.forName(name), intent);
            Activity main = AppRunner.follow(splash, MallIndexActivity.class);
            AppRunner.settle(3000);
            System.out.println("screen:   " + main.getClass().getName());
            for (String text : AppRunner.visibleTexts(main.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            screenshot(main.getWindow().getDecorView(), new File("target/launch-main.png"));
        }

        /** Software-renders a view into a PNG (needs GraphicsMode NATIVE). */
        private static void screenshot(View view, File file) throws IOException {
            // A view that has not been laid out reports 0. Bitmap.createBitmap rejects a zero
            // size, so 320x480 is used instead.
            int w = view.getWidth() > 0 ? view.getWidth() : 320;
            int h = view.getHeight() > 0 ? view.getHeight() : 480;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath() + " (" + w + "x" + h + ")");
        }
    }
}
