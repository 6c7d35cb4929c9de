package com.cyvenor.tv.personal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/** Helpers the user-part job tests share: open a route, act as the phone side of the stand-in. */
public final class UserJobs {

    private UserJobs() {
    }

    /** Opens the route the way the program does and starts the activity it names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String route, PageJumpParams params) {
        // the route tables the program's start registers (ProxyApp)
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open(route, params, RuntimeEnvironment.getApplication());
        return started();
    }

    /** Starts the activity the app asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like StubServerRule.await, but also moves the main looper's clock on (100 ms a step), so
     * delayed work such as the 3 s polling runs.
     */
    public static void awaitTicking(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Logs the account in on the stand-in (as a finished login would) and stores the user where the
     * program keeps it: the user database and the app's user-pay manager. Answers the ticket.
     */
    public static String loginAs(StubServer server, String account, String password) throws Exception {
        JSONObject data = get(server.baseUrl() + "passport/login?username=" + account + "&password=" + password)
                .getJSONObject("data");
        UserInfoBean bean = new UserInfoBean();
        bean.setUuid(data.getString("uuid"));
        bean.setTicket(data.getString("ticket"));
        bean.setNickName(account);
        UserInfoDao.getInstance().saveUserInfoBean(bean);
        com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo info =
                new com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo();
        info.setUuid(bean.getUuid());
        info.setTicket(bean.getTicket());
        info.setNickName(account);
        AdapterUserPayManager.getInstance().setUserInfo(info);
        return bean.getTicket();
    }

    /** A plain GET to the stand-in (the phone or a test's own call), answering the parsed JSON. */
    public static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next());
        }
    }
}
