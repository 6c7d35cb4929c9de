/*
 * Checks that a DRM error raised through PlayerEventReporter is sent to the dispatcher endpoint as
 * a report. The test sets up the app context, registers CorePlayReportTools with channel "6" and
 * fires the error. It then polls the requests the stub server has received until a dispatcher
 * request appears. Finally it checks that the body carries the action, the error code, the message
 * and the channel.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.coreplayer.report.PlayerEventReporter;
import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import stubserver.Request;

/**
 * The player's DRM events go out as local broadcasts; the receiver the start registers turns them
 * into DRM reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CorePlayerReportTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void drmErrorBroadcastIsReported() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The "6" passed here is the value the last assertion expects in the "canl" field.
        CorePlayReportTools.register("6");
        PlayerEventReporter.reportDrmError("7001", "no licence");

        final String[] body = new String[1];
        // await re-runs the lambda until it returns true. A captured local must be effectively
        // final, so the one-element array is how the lambda hands the body back.
        StubServerRule.await(() -> {
            for (Request r : stub.server.received()) {
                // Only paths ending in the dispatcher path count. If several arrive, the last one
                // in the received list is the body checked.
                if (r.path.endsWith("/dispatcher.do")) {
                    body[0] = new String(r.body, StandardCharsets.UTF_8);
                }
            }
            return body[0] != null;
        });
        // The body is passed as the assertion message, so a failure prints the whole payload.
        assertTrue(body[0], body[0].contains("\"act\":\"drm\""));
        assertTrue(body[0], body[0].contains("7001"));
        assertTrue(body[0], body[0].contains("no licence"));
        assertTrue(body[0], body[0].contains("\"canl\":\"6\""));
    }
}
