/*
 * Tests that drive VodPlayer directly, without its activity. play builds a bare activity with a
 * FrameLayout root, creates the player through PlayerFactory by its name, attaches it, sets
 * parameters that skip the front ad, gives the render view a surface and idles until the engine
 * plays. authRequests counts auth calls the stub server received. awaitRestart idles until a
 * replaced engine plays again, surfacing each new TextureView. The tests cover the CDN report of
 * the auth step, a quality switch, pause and long absence, history resume and upload, the next
 * episode, the VIP preview limit and the server-error object.
 */
package com.cyvenor.tv.vod.player.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.playerframework.ServedMediaRule;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.player.PlayerFactory;
import com.cyvenor.tv.vod.player.controllers.HistoryJobController;
import com.cyvenor.tv.vod.util.ErrorObjects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Request;

/**
 * Rules of the full-screen VOD player (what VodPlayerActivity creates by name): a VIP title plays
 * only its preview, a finished episode opens the next, a quality choice re-authorises, a long
 * absence (not a short one) re-authorises on return, a reopened episode goes on from its history,
 * which a login uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {
    /**
     * Answers auth, history and report requests, and records each one so that authRequests can
     * count them.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * dataSources records each media source the engine is given; the quality test waits for a
     * second one.
     */
    @Rule
    public ServedMediaRule media = new ServedMediaRule();

    /** Opens the episode the way the activity does and waits until the player has started. */
    private VodPlayer play(int partId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The player is created by name through PlayerFactory and cast to VodPlayer; this fails if
        // that name produces any other player type.
        VodPlayer player = (VodPlayer) PlayerFactory.getInstance()
                .createPlayer(activity, root, "mgtv_vod_player_v2.0");
        player.attachActivity(activity);
        player.initPlayerView();
        VodJumpParams params = new VodJumpParams();
        params.setPartId(partId);
        // With the front ad skipped, the first engine started is the title's own, so one surface
        // is enough.
        params.setSkipFrontAd(true);
        VodPlayerData data = new VodPlayerData();
        data.setVodJumpParams(params);
        // Setting the model starts auth and loading; the render view only appears afterwards,
        // which is why the await comes next.
        player.setVideoModel(data);

        StubServerRule.await(() -> ServedMediaRule.findTexture(root) != null);
        ServedMediaRule.giveSurface(root);
        // At most 20 steps of 100 ms (2 s of looper time); the player is returned even if it is
        // not playing yet.
        for (int i = 0; i < 20 && !player.loftPlayer.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return player;
    }

    /**
     * Counts every received request to the auth path, repeats included: one after play, two once a
     * quality switch or a long absence has asked again.
     */
    private int authRequests() {
        int count = 0;
        for (Request r : stub.server.received()) {
            if (r.path.equals("/epg5/getVodPlayUrl_v2")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs the looper until the player plays again and done holds; an engine that replaces the
     * one drawing on old gets its surface.
     */
    private void awaitRestart(VodPlayer player, TextureView old, Callable<Boolean> done) throws Exception {
        // surfaced starts as the old view, so only a TextureView different from old gets a
        // surface, and each new one gets it only once.
        final ViewGroup root = player.getRootView();
        final TextureView[] surfaced = {old};
        StubServerRule.await(() -> {
            TextureView texture = ServedMediaRule.findTexture(root);
            if (texture != null && texture != surfaced[0]) {
                ServedMediaRule.giveSurface(root);
                surfaced[0] = texture;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both the caller's condition and playback must hold at the same time, so a restart
            // that is still loading keeps the loop going.
            return done.call() && player.loftPlayer.isPlaying();
        });
    }

    @Test
    public void theAuthReportNamesTheAuthRequestsAddress() throws Exception {
        play(3001);
        // The CDN report of the auth step carries the address that was asked.
        final String asked = "\"url\":\"" + stub.server.baseUrl() + "epg5/getVodPlayUrl_v2\"";
        StubServerRule.await(() -> stub.server.received().stream().anyMatch(r -> r.path.equals("/info.php")
                && new String(r.body, StandardCharsets.UTF_8).contains(asked)));
    }

    @Test
    public void qualityChoiceReauthorisesAndGoesOnFromSamePosition() throws Exception {
        VodPlayer player = play(3001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The second argument of param is a fallback value; the first auth asked for quality "2".
        assertEquals("2", stub.find("/epg5/getVodPlayUrl_v2").param("quality", ""));

        TextureView old = ServedMediaRule.findTexture(player.getRootView());
        // The switch must be accepted, which sends a new auth with quality "3".
        assertTrue(player.voiceSwitchDefinition("3"));
        awaitRestart(player, old, () -> media.dataSources.size() == 2);
        assertEquals(2, authRequests());
        assertEquals("3", stub.find("/epg5/getVodPlayUrl_v2").param("quality", ""));
        // Ten seconds had played, so the restarted stream must be at 10000 ms or later; the
        // message shows the actual position.
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 10000);
    }

    @Test
    public void returnAfterPauseGoesOnAndAfterLongAbsenceReauthorises() throws Exception {
        // TimeUtil reads the looper's uptime so that idling counts as time away; the provider is
        // cleared in finally.
        TimeUtil.setTimeProvider(SystemClock::uptimeMillis);
        try {
            VodPlayer player = play(3001);
            // A pause and resume with no stop must simply go on playing, with no new engine.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            player.onPause();
            assertFalse(player.loftPlayer.isPlaying());
            player.onResume();
            assertTrue(player.loftPlayer.isPlaying());

            TextureView old = ServedMediaRule.findTexture(player.getRootView());
            player.onPause();
            player.onStop();
            // A 60 s absence restarts playback but stays under the limit, so the auth count
            // remains 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            player.onResume();
            awaitRestart(player, old, () -> true);
            assertEquals(1, authRequests());

            // The limit is the smaller of the server's hour and twice the 120 s stream.
            old = ServedMediaRule.findTexture(player.getRootView());
            player.onPause();
            player.onStop();
            // 241 s is one second past 240 s (twice the 120 s stream, which is smaller than an
            // hour), so this return must send a second auth.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
            player.onResume();
            awaitRestart(player, old, () -> authRequests() == 2);
        } finally {
            TimeUtil.setTimeProvider(null);
        }
    }

    @Test
    public void reopenedEpisodeGoesOnFromWhereItWasLeft() throws Exception {
        VodPlayer player = play(3001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        player.onPause();
        player.onStop();
        player.onDestroy();
        final HistoryJobController history = new HistoryJobController(RuntimeEnvironment.getApplication());
        // The history is written in the background, so the test waits until the local record for
        // part 3001 exists.
        StubServerRule.await(() -> history.queryHistory(3001) != null);
        // The history stores seconds: ten seconds played saves "10", and the reopened player below
        // must start at 10000 ms or later.
        assertEquals("10", history.queryHistory(3001).getData().getWatchTime());
        // An explicit upload sends the local history, and its playList parameter must name part
        // 3001.
        PlayHistoryManager.getInstance().uploadLocalHistory();
        StubServerRule.await(() -> stub.find("/playHistory/v2/add") != null);
        assertTrue(stub.find("/playHistory/v2/add").param("playList").contains("3001"));

        VodPlayer again = play(3001);
        assertTrue(String.valueOf(again.getCurrentPosition()), again.getCurrentPosition() >= 10000);
    }

    @Test
    public void finishedEpisodeOpensTheNext() throws Exception {
        JumperConfig.configure(0, false);
        play(3001);
        // 121 s is just past the 120 s served stream, so the episode has ended and the next one
        // has been opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next page's jump parameters carry part 3002, the episode after 3001.
        assertEquals(3002, JSON.parseObject(next.getStringExtra("page_jump_params")).getIntValue("partId"));
    }

    @Test
    public void vipPreviewStopsAtItsLimitWithPreviewEndPromptWhoseButtonOpensThePayPage() throws Exception {
        JumperConfig.configure(0, false);
        VodPlayer player = play(3101);
        assertTrue(player.loftPlayer.isPlaying());

        // At 20 s the 30 s preview is still playing and no prompt may be showing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(player.loftPlayer.isPlaying());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The served preview is 30 s long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // At 31 s playback has stopped and the preview-end prompt is showing the title's name.
        assertFalse(player.loftPlayer.isPlaying());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        TextView text = prompt.findViewById(R.id.vodplayer_auth_tip_dialog_context);
        assertTrue(text.getText().toString().contains("星河往事"));

        // Earlier starts are cleared, so the next started activity can only be the one the button
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prompt.findViewById(R.id.vodplayer_auth_tip_dialog_btn1).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OttPayOpenVipActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page receives the part id as a JSON string value, "3101".
        assertTrue(pay.getStringExtra("page_jump_params").contains("\"partId\":\"3101\""));
    }

    @Test
    public void serverErrorOfARefusedAuthCarriesItsMethodUrlTraceAndBody() {
        // Filled as the network layer fills a reply.
        NetworkResult<Object> result = new NetworkResult<>();
        result.setContentType("video not found");
        result.setResponseBody("{\"errno\":\"2040300\"}");
        result.setRequestId("100413228");
        result.setRequestUrl("http://127.0.0.1/epg5/getVodPlayUrl_v2");
        result.setRequestMethod("get");
        result.setTraceId("trace-1");

        ServerErrorObject error = ErrorObjects.buildServerErrorFromResponse("2040300", result, "2010204");

        // The method, URL, trace id and body of the reply must all be carried into the error
        // object unchanged.
        assertEquals("get", error.getRequestMethod());
        assertEquals("http://127.0.0.1/epg5/getVodPlayUrl_v2", error.getRequestUrl());
        assertEquals("trace-1", error.getTraceId());
        assertEquals(result.getResponseBody(), error.getResponse());
    }
}
