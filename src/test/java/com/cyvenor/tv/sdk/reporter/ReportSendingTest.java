package com.cyvenor.tv.sdk.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.bean.AppConfigInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import stubserver.Request;
import stubserver.StubServer;

/**
 * Reports leave for their fixed report hosts; with tv.api.base set they reach the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSendingTest {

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageAndCdnReportsArriveWithTheirFields() throws Exception {
        PlaybackReport.Builder page = new PlaybackReport.Builder();
        page.setCpn("I").setLot("2");
        ReportManager.getInstance().get("http://ott.v1.data.example/dispatcher.do", page.build());
        Request pv = await("/dispatcher.do", null);
        assertEquals("pv", pv.param("act"));
        assertEquals("I", pv.param("cpn"));

        CDNF1ReportParameter.Builder cdn = new CDNF1ReportParameter.Builder();
        cdn.setF("-1").setErrorCode(CDNErrorCode.getMediaError("404"));
        cdn.setPlayStep(String.valueOf(PlayStep.ACCESS_CACHE.getValue()));
        ReportManager.getInstance().get("http://v2.log.player-stats.example/info.php", cdn.build());
        Request f1 = await("/info.php", null);
        assertEquals("101404", f1.param("errorcode"));
        assertEquals("3", f1.param("playstep"));
        // The base fields go with every report.
        assertNotNull(f1.param("did"));
    }

    @Test
    public void aCrashIsSavedAndUploadedAtTheNextStart() throws Exception {
        final boolean[] crashed = new boolean[1];
        CrashReporter.getInstance().initWithListener(AppContext.getContext(), () -> crashed[0] = true);
        CrashReporter.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom in the player"));
        for (int i = 0; i < 500 && !crashed[0]; i++) {
            Thread.sleep(10);
        }
        assertTrue(crashed[0]);

        CrashReporter.getInstance().init(RuntimeEnvironment.getApplication());
        Request upload = await("/dispatcher.do", "boom in the player");
        String body = new String(upload.body, StandardCharsets.UTF_8);
        assertTrue(body, body.contains("2010202"));
    }

    /** The first request to the path (whose body contains the text, if given). */
    private Request await(String path, String bodyText) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (Request r : server.received()) {
                if (r.path.endsWith(path) && (bodyText == null
                        || new String(r.body, StandardCharsets.UTF_8).contains(bodyText))) {
                    server.received().remove(r);
                    return r;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived at " + path);
    }
}
