package com.cyvenor.tv.personal;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Helpers the user-part job tests share: open a route, act as the phone side of the stand-in. */
final class UserJobs {

    private UserJobs() {
    }

    /** Opens the route the way the program does and starts the activity it names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String route, PageJumpParams params) {
        // the route tables the program's start registers (ProxyApp)
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open(route, params, RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A plain GET to the stand-in (the phone or a test's own call), answering the parsed JSON. */
    static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next());
        }
    }
}
