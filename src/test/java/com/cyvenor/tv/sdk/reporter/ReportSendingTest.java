/*
 * Sends page, CDN, server-error, VOD-error and crash reports through ReportManager, ErrorReporter
 * and CrashReporter. Each one is found among the requests recorded by the rule's server. await
 * matches a request by path and optional body text, and removes the match, so several reports to
 * /dispatcher.do can be told apart and none is matched twice.
 */
package com.cyvenor.tv.sdk.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import stubserver.Request;

/**
 * Reports leave for their fixed report hosts; with tv.api.base set they reach the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSendingTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void pageCdnAndErrorReportsArriveWithTheirFields() throws Exception {
        PlaybackReport.Builder page = new PlaybackReport.Builder();
        page.setCpn("I").setLot("2");
        // act=pv is never set by the test, so PlaybackReport's build must supply it.
        ReportManager.getInstance().get("http://ott.v1.data.example/dispatcher.do", page.build());
        Request pv = await("/dispatcher.do", null);
        assertEquals("pv", pv.param("act"));
        assertEquals("I", pv.param("cpn"));

        CDNF1ReportParameter.Builder cdn = new CDNF1ReportParameter.Builder();
        cdn.setF("-1").setErrorCode(CDNErrorCode.getMediaError("404"));
        // The PlayStep value is sent as a string; ACCESS_CACHE is expected to arrive as "3".
        cdn.setPlayStep(String.valueOf(PlayStep.ACCESS_CACHE.getValue()));
        ReportManager.getInstance().get("http://v2.log.player-stats.example/info.php", cdn.build());
        Request f1 = await("/info.php", null);
        // The test expects the code built from media error "404" to arrive as "101404".
        assertEquals("101404", f1.param("errorcode"));
        assertEquals("3", f1.param("playstep"));
        // The base fields go with every report.
        assertNotNull(f1.param("did"));

        // A server error is reported at once, with the failed request in the message.
        ServerErrorObject.Builder error = new ServerErrorObject.Builder();
        error.buildErrorCode("2010204").buildRequestUrl("http://api.example/list").buildErrorMessage("bad data");
        ErrorReporter.getInstance().reportServerError("A", null, error.build());
        // Matched by error code in the body, because the page report above also went to
        // /dispatcher.do.
        Request reported = await("/dispatcher.do", "2010204");
        assertTrue(new String(reported.body, StandardCharsets.UTF_8).contains("api.example/list"));
    }

    @Test
    public void aPlaybackErrorKeepsItsContentTypeAndPositionApart() throws Exception {
        ServerErrorObject.Builder error = new ServerErrorObject.Builder();
        error.buildErrorCode("2010204").buildRequestUrl("http://api.example/play").buildErrorMessage("bad data")
                .buildResponse("empty");
        VodErrorObject.Builder vod = new VodErrorObject.Builder();
        vod.buildCt("1").buildPlayPos("30");
        ErrorReporter.getInstance().reportVodError("I", null, error.build(), vod.build());
        // The message is read from the errorMess field of the JSON body. Response, ct and play_pos
        // are appended in that order with comma separators.
        Request reported = await("/dispatcher.do", "api.example/play");
        String message = JSON.parseObject(new String(reported.body, StandardCharsets.UTF_8)).getString("errorMess");
        assertTrue(message, message.endsWith(",response=empty,ct=1,play_pos=30"));
    }

    @Test
    public void aCrashIsSavedAndUploadedAtTheNextStart() throws Exception {
        final boolean[] crashed = new boolean[1];
        // The listener fires once the crash has been saved; it is polled below for up to about 5
        // s.
        CrashReporter.getInstance().initWithListener(AppContext.getContext(), () -> crashed[0] = true);
        // Calling uncaughtException directly records a crash without ending the test thread.
        CrashReporter.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom in the player"));
        for (int i = 0; i < 500 && !crashed[0]; i++) {
            Thread.sleep(10);
        }
        assertTrue(crashed[0]);

        // A second init acts as the next start: it uploads the saved crash, whose body carries the
        // exception message and the code "2010202".
        CrashReporter.getInstance().init(RuntimeEnvironment.getApplication());
        Request upload = await("/dispatcher.do", "boom in the player");
        String body = new String(upload.body, StandardCharsets.UTF_8);
        assertTrue(body, body.contains("2010202"));
    }

    /** The first request to the path (whose body contains the text, if given). */
    private Request await(String path, String bodyText) throws Exception {
        // Up to 500 rounds of 10 ms, draining the main looper each round so queued sends can go
        // out.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (Request r : stub.server.received()) {
                if (r.path.endsWith(path) && (bodyText == null
                        || new String(r.body, StandardCharsets.UTF_8).contains(bodyText))) {
                    // The method returns right after the removal, so the iteration never continues
                    // over the changed list.
                    stub.server.received().remove(r);
                    return r;
                }
            }
            Thread.sleep(10);
        }
        // Reached only when nothing matched within about 5 s.
        throw new AssertionError("nothing arrived at " + path);
    }
}
