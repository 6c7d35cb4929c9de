/*
 * Checks which ad tracking requests the reporter sends at each step of front ad playback. The
 * front ad model comes from a real GetVodAdRequest, and the rule's server records every request
 * the test then inspects. After each reporter call, awaitTracking reads only the /ad/track
 * requests that arrived since the previous call and turns them into "ad:event" strings from the ad
 * and ev query parameters. The shared counter seen makes the assertions order-dependent: each call
 * must take exactly its own batch, or every later check shifts.
 */
package com.cyvenor.tv.sdk.ad.report;

import static org.junit.Assert.assertEquals;

import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.http.GetVodAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.GetVodAdRequest;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Request;

/**
 * Front ad tracking as the front ad controller drives it: which of the URLs the VAST answer gave
 * reach the ad server, at which step.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingReporterImplTest {

    /**
     * The server of this rule collects received requests in arrival order; awaitTracking and
     * frontAd both depend on it.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final TrackingReporter reporter = new TrackingReporterImpl();

    @Test
    public void onlyTheFirstFrontAdImpressesAtStartTheOthersWhenShown() throws Exception {
        FrontAdModel front = frontAd();

        // Index 0 at start sends two requests; sorting puts "101:impression" before "101:start",
        // which is the order the expected list uses.
        reporter.reportFrontAdStart(front, 0);
        assertEquals(Arrays.asList("101:impression", "101:start"), awaitTracking(2));
        reporter.reportFrontAdFirstQuartile(front, 0);
        assertEquals(Arrays.asList("101:firstQuartile"), awaitTracking(1));
        reporter.reportFrontAdMidPoint(front, 0);
        assertEquals(Arrays.asList("101:midpoint"), awaitTracking(1));
        reporter.reportFrontAdThirdQuartile(front, 0);
        assertEquals(Arrays.asList("101:thirdQuartile"), awaitTracking(1));
        reporter.reportFrontAdComplete(front, 0);
        assertEquals(Arrays.asList("101:complete"), awaitTracking(1));

        // The second ad's start carries no impression; its first frame (the skip report) does.
        reporter.reportFrontAdStart(front, 1);
        // Exactly one request is expected here, so an impression sent at this step would make
        // awaitTracking's total check fail.
        assertEquals(Arrays.asList("102:start"), awaitTracking(1));
        reporter.reportFrontAdSkip(front, 1);
        assertEquals(Arrays.asList("102:impression"), awaitTracking(1));
    }

    /**
     * Number of /ad/track requests already returned by earlier awaitTracking calls; it starts at 0
     * for each test instance.
     */
    private int seen;

    /**
     * The ad/track requests that arrived since the last call, as sorted "ad:event" (requests sent
     * together may arrive in either order); fails if more than count arrived.
     */
    private List<String> awaitTracking(int count) throws Exception {
        List<String> events = new ArrayList<>();
        // Polls up to 500 times with 10 ms sleeps, about 5 s, and drains the main looper each
        // round so posted sends can run.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            // The list is rebuilt on each pass because received() is scanned again from its start.
            events.clear();
            int n = 0;
            for (Request r : stub.server.received()) {
                // n numbers every tracking request in arrival order, and the post-increment
                // compares its old value. With seen = 2, requests 0 and 1 are skipped and request
                // 2 onward is collected.
                if (r.path.endsWith("/ad/track") && n++ >= seen) {
                    events.add(r.param("ad") + ":" + r.param("ev"));
                }
            }
            // If the count never arrives, the loop runs out and the total assertion below reports
            // the shortfall.
            if (events.size() >= count) {
                break;
            }
            Thread.sleep(10);
        }
        // Waits a little longer so that a surplus request also arrives and makes total exceed seen
        // + count. For example, seen = 2 and count = 1 expect a total of 3.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        int total = 0;
        for (Request r : stub.server.received()) {
            if (r.path.endsWith("/ad/track")) {
                total++;
            }
        }
        assertEquals("tracking requests", seen + count, total);
        // Advances the mark past everything counted, so the next call starts after these requests.
        seen = total;
        // Requests sent together may arrive in either order, so the result is sorted before it is
        // compared.
        Collections.sort(events);
        return events;
    }

    private FrontAdModel frontAd() throws Exception {
        // A one-element array lets the anonymous callback store the parsed answer, since a
        // captured local must be effectively final.
        final AdXmlResult[] result = new AdXmlResult[1];
        ReqAdInfo adInfo = new ReqAdInfo();
        adInfo.setM(new ReqAdInfo.ReqAdPosInfo());
        adInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        new GetVodAdRequest(new TaskCallback<AdXmlResult>() {
            @Override
            public void onSuccess(NetworkResult<AdXmlResult> networkResult) {
                result[0] = networkResult.getData();
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                // A failed ad request becomes an assertion error instead of leaving result empty.
                throw new AssertionError(msg);
            }
        }, new GetVodAdInfoParameter(adInfo, null)).execute(BaseRequest.HttpMethod.POST, false);
        // Blocks until the callback has stored the answer.
        StubServerRule.await(() -> result[0] != null);
        // Ad indexes 0 and 1 in the test refer to entries of this front ad model.
        return result[0].getFrontAd();
    }
}
