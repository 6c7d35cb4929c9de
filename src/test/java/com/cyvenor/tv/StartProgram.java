package com.cyvenor.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.launcher.LauncherActivity;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Host for the README's start command: starts the stand-in server, lets Robolectric create the
 * program's own Application and launch LauncherActivity as the home screen of a TV would, then
 * starts whatever activity the program itself asks for, until it settles. It prints each screen's
 * text and saves its screenshot under target/start/. System properties: keys (comma-separated key
 * names, e.g. DOWN,DOWN,DPAD_CENTER,BACK, pressed on the screen reached) and route (a route id
 * opened through the program's router, e.g. search/ott/searchInput).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TvApplication.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class StartProgram {

    private static StubServer server;
    private Activity current;
    private int shots;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("tv.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The TV's storage: room for downloads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        current = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        settle();
        show();

        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            System.out.println(">>> route " + route);
            ClassRouter.getInstance().open(route, null, current);
            settle();
            show();
        }
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            String name = key.trim().toUpperCase();
            int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + name);
            }
            System.out.println(">>> key " + name + " (" + code + ")");
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle();
            show();
        }
    }

    /**
     * Runs the main looper (answers from the server arrive on it) and starts each activity the
     * program starts, until nothing new happens for a while or 30 s have passed.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 5000) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println(">>> start " + cls.getName());
                current = Robolectric.buildActivity(cls, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the text of the current screen's view tree and saves its screenshot. */
    private void show() throws Exception {
        View root = current.getWindow().getDecorView();
        System.out.println("=== " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        print(root, "");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/start");
            dir.mkdirs();
            File file = new File(dir, (shots++) + "-" + current.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screenshot " + file.getAbsolutePath());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isFocused() ? "[*] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
