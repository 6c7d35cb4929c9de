package com.cyvenor.tv.sdk.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.bean.AppConfigInfo;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.util.AdDataSaveTools;
import com.cyvenor.tv.sdk.ad.util.AdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Request;
import stubserver.StubServer;

/**
 * The boot ad as the launcher drives it: fetched and cached on one start, shown with its countdown
 * from the cache on the next, skipped with OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BootAdManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("tv.api.base", server.baseUrl());
        SystemUtil.setBackendWithFlag("sharp", false);
        AppConfigInfo appConfig = new AppConfigInfo();
        appConfig.setChannelName("sharp");
        appConfig.setAppType("3");
        ConfigManager.getInstance().initAppConfig(appConfig);
        // A device with room for the ad cache (AdDataSaveTools needs 50 MB free).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCachedBootAdShowsItsCountdownAndOkSkipsIt() throws Exception {
        BootAdManager.getInstance().requestAd();
        String imageUrl = server.baseUrl() + "ad/media/boot.png";
        await(() -> AdDataSaveTools.getCacheInfo(AdUtils.getCachedUrl(imageUrl)) != null);

        final Boolean[] hasCache = new Boolean[1];
        BootAdManager.getInstance().getCacheInfo(hasBootAd -> hasCache[0] = hasBootAd);
        await(() -> hasCache[0] != null);
        assertTrue(hasCache[0]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<Boolean> finished = new ArrayList<>();
        BootAdManager.getInstance().showCacheAd(container, new OnBootAdResultCallBack() {
            @Override
            public void onBootAdFinished(boolean hasAd, boolean isSuccess) {
                finished.add(isSuccess);
            }

            @Override
            public void onClickGotoVodPage(BootAdBean bean) {
                throw new AssertionError("no click");
            }
        }, activity);
        ShadowLooper.idleMainLooper();

        TextView countdown = (TextView) container.findViewById(R.id.ad_remaind_time);
        assertEquals("广告 5 秒", countdown.getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.goto_detail_tip_text).getVisibility());
        awaitTracking("impression");

        assertTrue(BootAdManager.getInstance().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        // Skipped, not played out; the ad view is gone.
        assertEquals(1, finished.size());
        assertFalse(finished.get(0));
        assertEquals(0, container.getChildCount());
        awaitTracking("close");
    }

    private void awaitTracking(String event) throws Exception {
        await(() -> {
            for (Request r : server.received()) {
                if (r.path.endsWith("/ad/track") && event.equals(r.param("ev")) && "9001".equals(r.param("ad"))) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }
}
