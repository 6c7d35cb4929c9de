/*
 * Robolectric tests for the short-video page against StubServerRule. Opening the topic page
 * through PageJumper should fill the clip list from the feed and send the focused clip to the
 * dispatch request. The dispatched address is then read from the core player, reached through
 * private fields. Other tests check that buildServerError copies a NetworkResult's request
 * details, that the dispatch report names the dispatch address, and that a show started during a
 * running hide leaves ShortVideoShadowView opaque.
 */
package com.cyvenor.tv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.shortvideo.activity.ShortVideoContentActivity;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;
import com.cyvenor.tv.shortvideo.view.ShortVideoShadowView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The short-video topic page lists the feed's clips and plays the focused one through the player core. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoScreenTest {
    /**
     * The rule serves the app's requests and records them. The tests read them back through
     * stub.find and stub.server.received().
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The page tests open pages through PageJumper, which runs after this configuration.
        JumperConfig.configure(0, false);
    }

    @Test
    public void topicPageListsTheFeedAndPlaysTheFocusedClip() throws Exception {
        ShortVideoJumpParams params = new ShortVideoJumpParams();
        params.setVid("4001");
        params.setTopicTitle("Pets");
        // PageJumper only starts an intent. The test takes that intent from the application shadow
        // and builds the activity from it, and setup() runs create, start and resume.
        PageJumper.openShortVideo(params);
        ShortVideoContentActivity activity = Robolectric.buildActivity(ShortVideoContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final RecyclerView clips = activity.findViewById(R.id.short_video_topic_content_recycler_view);
        // The feed loads asynchronously, so the test polls until the adapter holds the five clips
        // the server returns.
        StubServerRule.await(() -> clips.getAdapter().getItemCount() == 5);
        // The loading state hid the related row and its title; the first playlist shows both again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.short_video_related_topic_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.short_video_related_topic_title_stv).getVisibility());
        // Page 1 asks for the given clip; later pages carry only the page number.
        assertEquals("4001", stub.server.received().stream().filter(r -> r.path.endsWith("video/feed"))
                .findFirst().get().param("vid"));

        // The first clip takes focus; after it settles its address is dispatched and opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The dispatch request goes out only after focus settles, so the test waits for it.
        StubServerRule.await(() -> stub.find("/shortvideo/dispatch") != null);
        assertEquals("4001", stub.find("/shortvideo/dispatch").param("vid"));
        // Reaches the core player through three private fields: playbackController, then player,
        // then corePlayer. Renaming any of them breaks this lookup.
        Object presenter = ReflectionHelpers.getField(activity, "playbackController");
        Object controller = ReflectionHelpers.getField(presenter, "player");
        final Player core = ReflectionHelpers.getField(controller, "corePlayer");
        // The video address is set asynchronously after dispatch, so the test polls for it.
        StubServerRule.await(() -> core.getVideoUrl() != null);
        assertTrue(core.getVideoUrl().endsWith("/media/sample.wav"));
    }

    @Test
    public void serverErrorOfAFailedRequestCarriesItsMethodUrlTraceAndBody() {
        // Filled as the network layer fills a reply.
        NetworkResult<Object> result = new NetworkResult<>();
        // getUrl() is passed as the first argument of buildServerError below, so the value set
        // here is what that argument receives.
        result.setUrl("2040300");
        result.setContentType("video not found");
        result.setResponseBody("{\"errno\":\"2040300\"}");
        result.setRequestId("100413228");
        result.setRequestUrl("http://127.0.0.1/epg5/getVodPlayUrl_v2");
        result.setRequestMethod("get");
        result.setTraceId("trace-1");

        // The assertions cover the request method, the request URL, the trace id and the response
        // body. The request id and content type are set but not checked.
        ServerErrorObject error = ShortVideoUtils.buildServerError(result.getUrl(), result);

        assertEquals("get", error.getRequestMethod());
        assertEquals("http://127.0.0.1/epg5/getVodPlayUrl_v2", error.getRequestUrl());
        assertEquals("trace-1", error.getTraceId());
        assertEquals(result.getResponseBody(), error.getResponse());
    }

    @Test
    public void theDispatchReportNamesTheDispatchRequestsAddress() throws Exception {
        ShortVideoJumpParams params = new ShortVideoJumpParams();
        params.setVid("4001");
        params.setTopicTitle("Pets");
        PageJumper.openShortVideo(params);
        // The built activity is not kept, because only the recorded requests are checked.
        Robolectric.buildActivity(ShortVideoContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The CDN report of the dispatch step carries the address that was asked.
        StubServerRule.await(() -> stub.server.received().stream().anyMatch(r -> r.path.equals("/info.php")
                && r.param("url", "").endsWith("/shortvideo/dispatch?vid=4001")));
    }

    @Test
    public void aShowWhileTheHideRunsLeavesTheShadowShown() {
        // The view is built on its own with the application context, outside any page.
        ShortVideoShadowView shadow = new ShortVideoShadowView(RuntimeEnvironment.getApplication());
        // The topic animator's hide (400 ms), and while it runs the first playlist's show (0 ms).
        shadow.hide(400);
        shadow.show(0);
        // 500 ms of clock is enough for the 400 ms hide to run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Drawable alpha runs from 0 to 255, so 255 means the side drawable ended fully opaque:
        // the show outlasted the hide.
        Drawable side = ReflectionHelpers.getField(shadow, "shadowDrawable");
        assertEquals(255, side.getAlpha());
    }
}
