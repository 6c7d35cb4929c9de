package com.cyvenor.tv;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.welrirel.fxc.account.AccountActivity;
import com.welrirel.fxc.account.SharpMemberProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Host for the README's start command: starts the stand-in server, lets Robolectric create the
 * program's own Application and launch LauncherActivity as the home screen of a TV would, then
 * starts whatever activity the program itself asks for, until it settles; the main looper's clock
 * follows real time. Then it powers the TV on a second time: the activities end and a fresh
 * LauncherActivity starts over the same app data, so what the program fetched at the first start
 * for the next one (the boot ad) shows. It prints each screen's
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
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int shots;
    private String lastScreen = "";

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
        installVendorAccountApp();
        // The TV's storage: room for downloads.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        // Screenshots of an earlier run go.
        File[] old = new File("target/start").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        powerOn();
        powerOff();
        powerOn();

        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            System.out.println(">>> route " + route);
            ClassRouter.getInstance().open(route, null, current);
            settle();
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
        }
    }

    /**
     * The TV's own account app (stand-in in stubs/): its member provider, and its screen for the
     * login and account actions.
     */
    private void installVendorAccountApp() {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName screen = new ComponentName(AccountActivity.class.getPackage().getName(), AccountActivity.class.getName());
        pm.addActivityIfNotPresent(screen);
        for (String action : new String[]{"com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN",
                "com.foxconn.intent.action.FXC_AccountManagerMain"}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(screen, filter);
        }
        pm.addProviderIfNotPresent(new ComponentName(screen.getPackageName(), SharpMemberProvider.class.getName()))
                .authority = SharpMemberProvider.AUTHORITY;
        Robolectric.setupContentProvider(SharpMemberProvider.class, SharpMemberProvider.AUTHORITY);
    }

    private void powerOn() throws Exception {
        System.out.println(">>> power on");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        current = start(LauncherActivity.class, launch);
        settle();
    }

    /** Takes every activity still there off the screen, as switching the TV off does; the app data stays. */
    private void powerOff() {
        System.out.println(">>> power off");
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop();
        }
        started.clear();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity start(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper with its clock following real time (answers from the server arrive on
     * it, timers fire) and starts each activity the program starts, until no activity has started
     * for 5 s and the screen's text has not changed for 2 s, or 30 s have passed. A screen is shown
     * once it has stood 2 s, and again at the end if it changed since.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        boolean shown = false;
        String seen = "";
        long seenSince = quietSince;
        while (System.currentTimeMillis() < end
                && (System.currentTimeMillis() - quietSince < 5000 || System.currentTimeMillis() - seenSince < 2000)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!screen().equals(seen)) {
                seen = screen();
                seenSince = System.currentTimeMillis();
            }
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println(">>> start " + cls.getName());
                current = start(cls, next);
                quietSince = System.currentTimeMillis();
                shown = false;
            } else if (!shown && System.currentTimeMillis() - quietSince >= 2000) {
                show();
                shown = true;
            }
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (!screen().equals(lastScreen)) {
            show();
        }
    }

    /** Prints the text of the current screen's view tree and saves its screenshot. */
    private void show() throws Exception {
        View root = current.getWindow().getDecorView();
        lastScreen = screen();
        System.out.print(lastScreen);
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

    private String screen() {
        StringBuilder text = new StringBuilder("=== " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : "") + "\n");
        print(current.getWindow().getDecorView(), "", text);
        return text.toString();
    }

    private static void print(View view, String indent, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(indent).append(view.isFocused() ? "[*] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", text);
            }
        }
    }
}
