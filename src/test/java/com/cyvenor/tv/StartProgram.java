package com.cyvenor.tv;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.benq.mgtv.service.AIDLBaseService;
import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.launcher.LauncherActivity;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.voice.control.dispatcher.client.AbstractRemoteController;
import com.welrirel.fxc.account.AccountActivity;
import com.welrirel.fxc.account.SharpMemberProvider;
import com.yunos.tv.alitvasrsdk.ASRCommandReturn;
import com.yunos.tv.alitvasrsdk.AliTVASRManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Host for the README's start command. It plays the TV's and the system's part and nothing of the
 * app: starts the stand-in server, lets Robolectric create the program's own Application and
 * launch LauncherActivity as the home screen of a TV would, then keeps an activity stack as the
 * system does (starts what the program starts, resolving implicit intents through the package
 * manager, pauses and stops what is covered, resumes what is uncovered, hands results back),
 * creates the services it starts or binds, gives SurfaceView/TextureView their surfaces and the
 * platform player what a decoder would read from each served file (and, as a decoder does, the
 * first frame rendered once it plays with a surface, at the speed set). The windows are out of
 * touch mode; a key goes to the window in front (a dialog over the activity) and an arrow key that
 * no view took moves focus as the input layer does. The main looper's clock follows real time, in
 * the TV's time zone. A stopped page's window is hidden; toasts are printed; an exception out of the
 * main looper goes to the thread's uncaught-exception handler; Process.killProcess of the app's pid
 * ends its process.
 * It powers the TV on twice over the same app data, so what the first start fetched for the next
 * (the boot ad) shows. Each screen's text (focused view marked [*], windows in front after the
 * activity) is printed and its screenshot saved under target/start/.
 * System properties, applied in this order: link (an ACTION_VIEW from another app), broadcast
 * (an action sent by another app or the system, with extras "k=v,k2=v2", to the receiver class
 * named by receiver if given), route (a route id opened
 * through the program's router), call (comma-separated paths GET from the stand-in server, as an
 * outside device calls it), crash (the message of an exception thrown on the main thread, as a
 * fault does), keys (comma-separated key names pressed on the screen reached;
 * WAIT:<seconds> lets the clock run between two keys),
 * wait (seconds the clock runs on the screen reached).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TvApplication.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi",
        shadows = {StartProgram.TvResources.class, StartProgram.TvMediaPlayer.class})
public class StartProgram {

    private static StubServer server;
    private final List<Screen> stack = new ArrayList<>();
    private Activity current;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Object, Set<Intent.FilterComparison>> bindsSeen = new IdentityHashMap<>();
    private final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private final Map<String, ShadowMediaPlayer.MediaInfo> mediaInfos = new HashMap<>();
    private final List<TvMediaPlayer> players = new ArrayList<>();
    private int startId;
    private int shots;
    private String lastScreen = "";
    private int toastsShown;
    /** Whether the app's process was ended (Process.killProcess of its own pid), and whether it runs now. */
    private boolean killed;
    private boolean running = true;

    /** An activity on the stack, with the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** The TV's framework setting: a view not yet on screen reads that a TV starts out of touch mode. */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        private static int touchModeId;
        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (touchModeId == 0) {
                touchModeId = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
            }
            return id != touchModeId && reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    /**
     * The TV's decoder: the first frame of a source is rendered (MEDIA_INFO_VIDEO_RENDERING_START)
     * once it plays with a surface, and the media runs at the speed the playback params set.
     */
    @Implements(MediaPlayer.class)
    public static class TvMediaPlayer extends ShadowMediaPlayer {
        private boolean surface;
        private boolean rendered;
        private float speed = 1f;

        @Implementation
        protected void _setVideoSurface(Surface surface) {
            this.surface = surface != null;
            renderFirstFrame();
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // The media position so far stays; from now on it runs at the new speed.
            boolean playing = isReallyPlaying();
            if (playing) {
                doStop();
            }
            speed = params.getSpeed();
            if (playing) {
                doStart();
            }
        }

        @Override
        public void doSetDataSource(DataSource source) {
            super.doSetDataSource(source);
            rendered = false;
            speed = 1f;
        }

        @Override
        public void doStart() {
            super.doStart();
            renderFirstFrame();
        }

        private void renderFirstFrame() {
            if (surface && !rendered && isReallyPlaying()) {
                rendered = true;
                postEvent((mp, shadow) -> shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
            }
        }

        @Override
        public int getCurrentPositionRaw() {
            int position = super.getCurrentPositionRaw();
            if (!isReallyPlaying()) {
                return position;
            }
            int offset = ReflectionHelpers.getField(this, "startOffset");
            return offset + (int) ((position - offset) * speed);
        }

        @Override
        public void postEventDelayed(MediaEvent event, long delay) {
            // While playing, events wait for a media offset, which comes sooner at a faster speed.
            super.postEventDelayed(event, isReallyPlaying() ? (long) (delay / speed) : delay);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The TV's time zone: China time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        server = StubServer.start(0);
        System.setProperty("tv.api.base", server.baseUrl());
        // A bind to one of the app's own services creates it and hands over its onBind binder.
        System.setProperty("robolectric.bindRealServices", "true");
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
        // A remote, not a touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // What a decoder reads from each file: its length and its picture size.
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add((TvMediaPlayer) shadow);
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        // Screenshots of an earlier run go.
        File[] old = new File("target/start").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        powerOn();
        powerOff();
        powerOn();

        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            System.out.println(">>> link " + link);
            app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            settle(0);
        }
        String broadcast = System.getProperty("broadcast", "");
        if (!broadcast.isEmpty()) {
            Intent intent = new Intent(broadcast);
            String receiver = System.getProperty("receiver", "");
            if (!receiver.isEmpty()) {
                // A partner app addresses the receiver itself.
                intent.setClassName(app, receiver);
            }
            for (String extra : System.getProperty("extras", "").split(",")) {
                int eq = extra.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(extra.substring(0, eq).trim(), extra.substring(eq + 1).trim());
                }
            }
            System.out.println(">>> broadcast " + intent + " " + intent.getExtras());
            app.sendBroadcast(intent);
            settle(0);
        }
        // The TV's voice service sends a command, as its vendor's SDK does: voice.message starts the
        // app's service built on the voice service SDK with the text in the extra "message";
        // voice.dispatch goes through the voice dispatcher client; voice.recognize ("<command>
        // <params>") is what the speech SDK recognised.
        String message = System.getProperty("voice.message", "");
        if (!message.isEmpty()) {
            for (ServiceInfo service : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (AIDLBaseService.class.isAssignableFrom(Class.forName(service.name))) {
                    System.out.println(">>> voice message to " + service.name + ": " + message);
                    app.startService(new Intent().setClassName(app, service.name).putExtra("message", message));
                }
            }
            settle(0);
        }
        String dispatch = System.getProperty("voice.dispatch", "");
        if (!dispatch.isEmpty()) {
            System.out.println(">>> voice dispatch " + dispatch);
            AbstractRemoteController.deliver(dispatch);
            settle(0);
            System.out.println(">>> voice dispatcher got back: " + AbstractRemoteController.lastResult());
        }
        String recognize = System.getProperty("voice.recognize", "").trim();
        if (!recognize.isEmpty()) {
            String[] said = (recognize + " {}").split(" ", 2);
            System.out.println(">>> voice recognize " + said[0] + " " + said[1].trim());
            ASRCommandReturn handled = AliTVASRManager.recognize("video", said[0], said[1].trim());
            System.out.println(">>> speech SDK: " + (handled != null && handled.mIsHandled ? "handled" : "not handled"));
            settle(0);
        }
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            System.out.println(">>> route " + route);
            ClassRouter.getInstance().open(route, null, current);
            settle(0);
        }
        // Outside calls to the stand-in server, as a viewer's phone or another device makes them.
        for (String call : System.getProperty("call", "").split(",")) {
            if (!call.trim().isEmpty()) {
                try (InputStream in = new URL(server.baseUrl() + call.trim()).openStream()) {
                    System.out.println(">>> call " + call.trim() + " -> " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                settle(0);
            }
        }
        String crash = System.getProperty("crash", "");
        if (!crash.isEmpty()) {
            // A fault in the program: an exception thrown on its main thread.
            System.out.println(">>> crash " + crash);
            new Handler(Looper.getMainLooper()).post(() -> {
                throw new IllegalStateException(crash);
            });
            settle(0);
        }
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!running) {
                System.out.println(">>> the program has ended: the rest is not run");
                break;
            }
            if (key.trim().isEmpty()) {
                continue;
            }
            String name = key.trim().toUpperCase();
            if (name.startsWith("WAIT:")) {
                // No key: the clock runs on between two keys.
                System.out.println(">>> wait " + name.substring(5) + " s");
                settle(Integer.parseInt(name.substring(5)) * 1000L);
                continue;
            }
            int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + name);
            }
            System.out.println(">>> key " + name + " (" + code + ")");
            press(code);
            settle(0);
        }
        int wait = Integer.parseInt(System.getProperty("wait", "0").trim());
        if (wait > 0 && running) {
            System.out.println(">>> wait " + wait + " s");
            settle(wait * 1000L);
        }
        if (killed) {
            // The Application that Robolectric ends at the close was the ended process's.
            RuntimeEnvironment.application = null;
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
        launch(launch, -1);
        settle(0);
    }

    /** Takes every activity still there off the screen, as switching the TV off does; the app data stays. */
    private void powerOff() {
        System.out.println(">>> power off");
        for (Screen screen : stack) {
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
        }
        stack.clear();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity the intent names, or brings back the one on the stack that takes it
     * (FLAG_ACTIVITY_CLEAR_TOP, launch mode singleTop/singleTask), as the system does.
     */
    private void launch(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println(">>> no activity takes " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen screen : stack) {
                screen.controller.get().finish();
            }
            popFinished();
        }
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (activity.getClass() == cls && !activity.isFinishing() && (single || (singleTop && i == stack.size() - 1))) {
                System.out.println(">>> new intent to " + cls.getName());
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).controller.get().finish();
                }
                popFinished();
                stack.get(i).controller.newIntent(intent);
                return;
            }
        }
        System.out.println(">>> start " + cls.getName());
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped && !below.controller.get().isFinishing()) {
            below.controller.windowFocusChanged(false).pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true), requestCode);
        stack.add(screen);
        current = screen.controller.get();
        TypedArray style = current.obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean seeThrough = style.getBoolean(0, false) || style.getBoolean(1, false);
        style.recycle();
        for (int i = 0; i < stack.size() - 1 && !seeThrough; i++) {
            // Every page under an opaque one is off the screen.
            if (!stack.get(i).stopped && !stack.get(i).controller.get().isFinishing()) {
                stack.get(i).controller.stop();
                stack.get(i).stopped = true;
                // A stopped activity's window is no longer visible (ActivityThread.updateVisibility).
                stack.get(i).controller.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Ends the finished activities; the one uncovered gets the result and comes back. */
    private void popFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            if (top && !stack.isEmpty()) {
                Screen uncovered = stack.get(stack.size() - 1);
                ShadowActivity finished = Shadows.shadowOf(activity);
                if (screen.requestCode >= 0) {
                    Shadows.shadowOf(uncovered.controller.get()).receiveResult(activity.getIntent(),
                            finished.getResultCode(), finished.getResultIntent());
                }
                if (!uncovered.controller.get().isFinishing()) {
                    if (uncovered.stopped) {
                        uncovered.controller.restart();
                        uncovered.stopped = false;
                        uncovered.controller.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                    uncovered.controller.resume().topActivityResumed(true).windowFocusChanged(true);
                }
            }
        }
        if (!stack.isEmpty()) {
            current = stack.get(stack.size() - 1).controller.get();
        }
    }

    /** Creates each service the program starts (once), hands it each start, and ends stopped ones. */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            Service bound = boundService(intent);
            if (bound == null && isBind(intent)) {
                continue;
            }
            ComponentName name = intent.getComponent();
            if (name == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) {
                    System.out.println(">>> no service takes " + intent);
                    continue;
                }
                name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            ServiceController<? extends Service> controller = services.get(name.getClassName());
            if (bound != null) {
                bound.onStartCommand(intent, 0, ++startId);
            } else {
                if (controller == null) {
                    System.out.println(">>> service " + name.getClassName());
                    controller = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class),
                            intent).create();
                    services.put(name.getClassName(), controller);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
            }
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            if (intent.getComponent() != null && services.containsKey(intent.getComponent().getClassName())) {
                services.remove(intent.getComponent().getClassName()).destroy();
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (Shadows.shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
    }

    /** The records of the services Robolectric created for binds. */
    private static Collection<Object> bindRecords() {
        Object real = ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                "realBoundServices");
        Map<Object, Object> records = ReflectionHelpers.getField(real, "records");
        return records.values();
    }

    /** Whether the recorded start is the one that a bind leaves there (binds are counted as starts). */
    private boolean isBind(Intent intent) {
        Intent.FilterComparison key = new Intent.FilterComparison(intent);
        for (Object record : bindRecords()) {
            Map<Object, Object> binders = ReflectionHelpers.getField(record, "binders");
            Set<Intent.FilterComparison> seen = bindsSeen.computeIfAbsent(record, r -> new HashSet<>());
            if (binders.containsKey(key) && seen.add(key)) {
                return true;
            }
        }
        return false;
    }

    /** The running bound instance of the service the intent names, which a start reaches too. */
    private static Service boundService(Intent intent) {
        for (Object record : bindRecords()) {
            ComponentName name = ReflectionHelpers.getField(record, "component");
            if (intent.getComponent() != null && name.equals(intent.getComponent())) {
                Service service = ReflectionHelpers.getField(record, "service");
                return service;
            }
        }
        return null;
    }

    /** Gives each SurfaceView and TextureView on screen its surface, once it is attached. */
    private void giveSurfaces(View view) {
        // A SurfaceView's surface follows its own and its window's visibility, a TextureView's its drawing.
        boolean showing = view instanceof SurfaceView ? view.getVisibility() == View.VISIBLE : view.isShown();
        if (showing && view.isAttachedToWindow() && !surfaced.contains(view)) {
            int w = Math.max(view.getWidth(), 1);
            int h = Math.max(view.getHeight(), 1);
            if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
                surfaced.add(view);
                SurfaceTexture texture = new SurfaceTexture(0);
                ((TextureView) view).setSurfaceTexture(texture);
                ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, w, h);
            } else if (view instanceof SurfaceView && Shadow.extract(view) instanceof ShadowSurfaceView) {
                surfaced.add(view);
                ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
                // The holder as the device fills it: with a surface to draw on.
                Surface surface = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2).getSurface();
                SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                        new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                                "getSurface".equals(method.getName()) ? surface : method.invoke(fake, args));
                for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                giveSurfaces(group.getChildAt(i));
            }
        }
    }

    /**
     * What a decoder reads from a file on this machine: an HLS playlist lasts as long as its
     * segments; the stand-in's media file stands for the length its catalogue states.
     */
    private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String uri = ReflectionHelpers.getField(source, "dataSource");
        return mediaInfos.computeIfAbsent(uri, u -> {
            try {
                URL url = new URL(u);
                if (!"127.0.0.1".equals(url.getHost()) && !"localhost".equals(url.getHost())) {
                    return null;
                }
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                byte[] head = new byte[4096];
                int length;
                try (InputStream in = connection.getInputStream()) {
                    length = Math.max(in.read(head), 0);
                }
                String text = new String(head, 0, length, StandardCharsets.UTF_8);
                if (text.startsWith("#EXTM3U")) {
                    double seconds = 0;
                    Matcher extinf = Pattern.compile("#EXTINF:([0-9.]+)").matcher(text);
                    while (extinf.find()) {
                        seconds += Double.parseDouble(extinf.group(1));
                    }
                    return new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0);
                }
                JSONObject player = (JSONObject) StubServer.catalogue("player.json");
                if (url.getPath().endsWith("media/" + player.getString("media"))) {
                    return new ShadowMediaPlayer.MediaInfo(player.getIntValue("mediaDurationSec") * 1000, 0);
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** A key from the remote: to the window in front; an arrow that no view took moves focus. */
    private void press(int code) {
        View front = front();
        long now = SystemClock.uptimeMillis();
        boolean handled = front.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        if (!handled) {
            moveFocus(front, code);
        }
        front().dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** What the input layer does with an unhandled arrow key (ViewRootImpl.performFocusNavigation). */
    private static void moveFocus(View root, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_TAB: direction = View.FOCUS_FORWARD; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            Rect rect = new Rect();
            focused.getFocusedRect(rect);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).offsetDescendantRectToMyCoords(focused, rect);
                ((ViewGroup) root).offsetRectIntoDescendantCoords(next, rect);
            }
            if (next.requestFocus(direction, rect)) {
                return;
            }
        }
        root.dispatchUnhandledMove(focused, direction);
    }

    /**
     * The windows over the current activity's, bottom first: its own (dialogs, and popups over
     * them, whenever they were added), then system windows.
     */
    private List<View> windowsInFront() {
        View decor = current.getWindow().getDecorView();
        Set<IBinder> own = new HashSet<>(Arrays.asList(current.getWindow().getAttributes().token, decor.getWindowToken()));
        own.remove(null);
        List<View> front = new ArrayList<>();
        List<View> system = new ArrayList<>();
        for (View window : WindowInspector.getGlobalWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window == decor || window.getVisibility() != View.VISIBLE || !window.isAttachedToWindow()) {
                continue;
            }
            if (params.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                system.add(window);
            } else if (own.contains(params.token)) {
                front.add(window);
                own.add(window.getWindowToken());
            }
        }
        front.addAll(system);
        return front;
    }

    /** The window that takes keys: the top one in front that can take focus, else the activity's. */
    private View front() {
        View taker = current.getWindow().getDecorView();
        for (View window : windowsInFront()) {
            ViewGroup.LayoutParams params = window.getLayoutParams();
            if (!(params instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                taker = window;
            }
        }
        return taker;
    }

    /**
     * Runs the main looper with its clock following real time (answers from the server arrive on
     * it, timers fire), for at least the given time, doing the system's part on each tick, until
     * no activity has started for 5 s and the screen's text has not changed for 2 s, or 30 s
     * have passed since. A screen is shown once it has stood 2 s, again whenever its text changed
     * and stood 2 s, or its words did (a countdown ticking on changes only its numbers), and at the
     * end if it changed or the clock was let run.
     */
    private void settle(long atLeast) throws Exception {
        long began = System.currentTimeMillis();
        long quietSince = began;
        String seen = "";
        long seenSince = began;
        // The screen's words: a countdown ticking on changes only its numbers.
        String words = "";
        long wordsSince = began;
        boolean shown = false;
        long tick = began;
        while (running && System.currentTimeMillis() < Math.max(began + atLeast, quietSince) + 30000
                && (System.currentTimeMillis() - began < atLeast
                        || System.currentTimeMillis() - quietSince < 5000
                        || System.currentTimeMillis() - seenSince < 2000)) {
            if (ShadowProcess.wasKilled(Process.myPid()) && !processEnded()) {
                break;
            }
            try {
                // The clock moves on as far as real time has since the last tick, at most 20 ms a tick: a
                // TV's main thread does in moments what takes longer here, and the network keeps real time.
                long now = System.currentTimeMillis();
                long step = Math.min(now - tick, 20);
                tick = now;
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            } catch (RuntimeException | Error fault) {
                uncaught(fault);
                continue;
            }
            runServices();
            giveSurfaces(current.getWindow().getDecorView());
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                ShadowActivity.IntentForResult forResult = Shadows.shadowOf(current).peekNextStartedActivityForResult();
                int requestCode = -1;
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    requestCode = Shadows.shadowOf(current).getNextStartedActivityForResult().requestCode;
                }
                launch(next, requestCode);
                quietSince = System.currentTimeMillis();
                shown = false;
            }
            Activity before = current;
            popFinished();
            if (current != before) {
                quietSince = System.currentTimeMillis();
                shown = false;
            }
            List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsShown < toasts.size(); toastsShown++) {
                // A toast's text, printed as it shows.
                Toast toast = toasts.get(toastsShown);
                StringBuilder text = new StringBuilder("--- toast\n");
                if (toast.getView() != null) {
                    print(toast.getView(), "", text);
                } else {
                    text.append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text")).append('\n');
                }
                System.out.print(text);
            }
            String now = screen();
            if (!now.equals(seen)) {
                seen = now;
                seenSince = System.currentTimeMillis();
            }
            if (!words(now).equals(words)) {
                words = words(now);
                wordsSince = System.currentTimeMillis();
            }
            if (!shown && System.currentTimeMillis() - quietSince >= 2000
                    || !seen.equals(lastScreen) && System.currentTimeMillis() - seenSince >= 2000
                    || !words.equals(words(lastScreen)) && System.currentTimeMillis() - wordsSince >= 2000) {
                show();
                shown = true;
            }
            Thread.sleep(20);
        }
        if (!running) {
            return;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (atLeast > 0 || !screen().equals(lastScreen)) {
            show();
        }
    }

    private static String words(String screen) {
        return screen.replaceAll("[0-9]+", "#");
    }

    /**
     * An exception out of a task of the main thread, as the runtime takes it: the thread's
     * uncaught-exception handler gets it, and the thread is gone, so nothing runs on it until the
     * handler ends the process.
     */
    private void uncaught(Throwable fault) throws Exception {
        System.out.println(">>> FATAL EXCEPTION: main");
        fault.printStackTrace(System.out);
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), fault);
        for (long until = System.currentTimeMillis() + 30000; !ShadowProcess.wasKilled(Process.myPid()); Thread.sleep(20)) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("the main thread died and the process was not ended", fault);
            }
        }
    }

    /**
     * Process.killProcess of the app's own pid ends its process: nothing of it runs on, its pages
     * and services are gone without a callback. A page started just before the kill opens in a
     * fresh process; with none, the program has ended. Answers whether it runs on.
     */
    private boolean processEnded() {
        ShadowProcess.clearKilledProcesses();
        killed = true;
        stack.clear();
        services.clear();
        players.clear();
        running = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        System.out.println(">>> the app's process ended" + (running ? "; the page started opens in a fresh one" : ""));
        return running;
    }

    /** Prints the text of the current screen and saves its screenshot, windows in front drawn over it. */
    private void show() throws Exception {
        View root = current.getWindow().getDecorView();
        lastScreen = screen();
        System.out.print(lastScreen);
        // What the TV's decoders are doing.
        for (TvMediaPlayer player : players) {
            if (player.getDataSource() != null && player.getState() != ShadowMediaPlayer.State.END) {
                System.out.println("--- player " + ReflectionHelpers.getField(player.getDataSource(), "dataSource") + " "
                        + player.getState() + " " + player.getCurrentPositionRaw() + "/" + player.getDurationRaw() + " ms"
                        + (player.speed == 1f ? "" : " at " + player.speed + "x"));
            }
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
            for (View window : windowsInFront()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                Rect at = new Rect();
                Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity,
                        window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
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
        for (View window : windowsInFront()) {
            text.append("--- in front: ").append(((WindowManager.LayoutParams) window.getLayoutParams()).getTitle())
                    .append('\n');
            print(window, "", text);
        }
        return text.toString();
    }

    private static void print(View view, String indent, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(indent).append(view.isFocused() ? "[*] " : "").append(((TextView) view).getText()).append('\n');
        } else if (view.isFocused()) {
            String id = (view.getId() >>> 24) == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
            text.append(indent).append("[*] (").append(view.getClass().getSimpleName()).append(id).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", text);
            }
        }
    }
}
