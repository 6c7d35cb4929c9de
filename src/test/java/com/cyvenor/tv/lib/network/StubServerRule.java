package com.cyvenor.tv.lib.network;

import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.bean.AppConfigInfo;
import com.cyvenor.tv.base.core.SystemUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.Request;
import stubserver.StubServer;

/**
 * Starts the stand-in server, points the app at it (system property tv.api.base) and sets what the
 * program's start sets before its first request; stops the server after the test.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = StubServer.start(0);
        System.setProperty("tv.api.base", server.baseUrl());
        SystemUtil.setBackendWithFlag("sharp", false);
        AppConfigInfo appConfig = new AppConfigInfo();
        appConfig.setChannelName("sharp");
        appConfig.setAppType("3");
        ConfigManager.getInstance().initAppConfig(appConfig);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The last request that arrived with this path, or null. */
    public Request find(String path) {
        Request found = null;
        for (Request r : server.received()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds (answers are posted to it), at most 30 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }
}
