/*
 * Exercises the preview player view on a bare activity. startPlayback asks the stub server for
 * video info and a play url, the view creates a texture that the test gives a surface, and the
 * listener reports when playback starts. Other tests check the play-step report sent during auth
 * and that stopPlayback removes the texture. The last test checks how VodErrorFactory copies a
 * failed reply's fields into a ServerErrorObject.
 */
package com.cyvenor.tv.channel.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.loft.vod.util.VodErrorFactory;
import com.cyvenor.tv.sdk.playerframework.ServedMediaRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's preview player: video info, auth, then play of the served file. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoViewTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Serves the media file the player opens.
     */
    @Rule
    public ServedMediaRule media = new ServedMediaRule();

    @Test
    public void previewPlaysClipFromServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code rather than inflated, so setContentView attaches it before playback
        // starts.
        final PlayerVideoView view = new PlayerVideoView(activity);
        activity.setContentView(view);
        // A one-element array lets the anonymous listener set a flag that the lambda below reads.
        final boolean[] started = new boolean[1];
        view.setVideoPlayerListener(new VideoPlayerListener() {
            @Override
            public boolean onVideoUrl(String url) {
                return false;
            }

            @Override
            public void onPlayStart() {
                started[0] = true;
            }

            @Override
            public void onPlayEnd() {
            }
        });

        view.startPlayback("301", new AdjustType(0));
        // The texture appears only after the info and auth requests have answered. Robolectric
        // creates no surface for it, so one is given by hand, and playback can start only after
        // that.
        StubServerRule.await(() -> ServedMediaRule.findTexture(view) != null);
        ServedMediaRule.giveSurface(view);
        StubServerRule.await(() -> started[0]);

        assertNotNull(stub.find("/video/info"));
        assertEquals("3001", stub.find("/epg5/getVodPlayUrl_v2").param("part_id"));
        // Stopping at the end frees the player, as the third test checks.
        view.stopPlayback();
    }

    @Test
    public void theAuthReportNamesTheAuthRequestsAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerVideoView view = new PlayerVideoView(activity);
        activity.setContentView(view);
        view.startPlayback("301", new AdjustType(0));

        // The CDN report of the auth step (play step 1) carries the address that was asked.
        StubServerRule.await(() -> stub.server.received().stream().anyMatch(r -> r.path.equals("/info.php")
                && "1".equals(r.param("playstep")) && r.param("url", "").contains("/epg5/getVodPlayUrl_v2?")));
        view.stopPlayback();
    }

    @Test
    public void stopPlaybackFreesThePlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerVideoView view = new PlayerVideoView(activity);
        activity.setContentView(view);
        view.startPlayback("301", new AdjustType(0));
        StubServerRule.await(() -> ServedMediaRule.findTexture(view) != null);
        ServedMediaRule.giveSurface(view);

        view.stopPlayback();

        // Once stopped, the view holds no texture, so findTexture returns null.
        assertNull(ServedMediaRule.findTexture(view));
    }

    @Test
    public void serverErrorOfAFailedRequestCarriesItsMethodUrlTraceAndBody() {
        // Filled as the network layer fills a reply: errno and msg of the envelope, then the
        // request's own fields.
        NetworkResult<Object> result = new NetworkResult<>();
        result.setUrl("2040300");
        result.setContentType("video not found");
        result.setResponseBody("{\"errno\":\"2040300\",\"msg\":\"video not found\"}");
        result.setRequestId("1125343626");
        result.setRequestUrl("http://127.0.0.1/epg5/getVodPlayUrl_v2");
        result.setRequestMethod("get");
        result.setTraceId("trace-1");

        // The server code is passed as its own argument, here the value set through setUrl.
        ServerErrorObject error = VodErrorFactory.buildErrorFromResponse(result.getUrl(), result);

        // The asserted code and message are the values placed through setUrl and setContentType
        // above. Method, url, trace id and body come from the request fields.
        assertEquals("2040300", error.getServerCode());
        assertEquals("video not found", error.getErrorMessage());
        assertEquals("get", error.getRequestMethod());
        assertEquals("http://127.0.0.1/epg5/getVodPlayUrl_v2", error.getRequestUrl());
        assertEquals("trace-1", error.getTraceId());
        assertEquals(result.getResponseBody(), error.getResponse());
    }
}
