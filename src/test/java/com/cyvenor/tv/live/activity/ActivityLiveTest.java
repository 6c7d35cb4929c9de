/*
 * Opens an event live through PageJumper.openLiveCarousel after loading the server config, then
 * builds LiveFullModeActivity from the started intent. It follows the activity through its server
 * requests: the detail request, the play URL for the first camera, the barrage token, and a new
 * play URL after a camera switch. It also checks the player gets a MediaPlayer once surfaces are
 * handed in. The shadow media player is set up before the test and reset after, and surfaces come
 * from LiveFullModeActivityTest.provideSurfaces.
 */
package com.cyvenor.tv.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.player.ActivityLivePlayer;
import com.cyvenor.tv.live.player.BaseLivePlayer;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Event live: the activity's first camera plays with its barrage, and switching the camera
 * authenticates the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLiveTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUpPlayer() {
        // Every data source reports a 120000 ms duration, so playback does not end during the
        // test.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> {
            // Gives each new shadow player a 320x180 video size through its fields.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
    }

    @After
    public void tearDownPlayer() {
        // Resets the static provider and listener so they don't carry over into other tests.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void activityPlaysAndSwitchesCamera() throws Exception {
        JumperConfig.configure(0, false);
        // The start's server config switches the barrage on.
        Started.loadConfig();
        LiveJumpParams params = new LiveJumpParams();
        params.setActivityLive(true);
        params.setId("2001");
        params.setCategoryId("102");
        // openLiveCarousel only starts an intent; the activity is then built from that intent by
        // hand.
        PageJumper.openLiveCarousel(params);
        LiveFullModeActivity activity = Robolectric.buildActivity(LiveFullModeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        StubServerRule.await(() -> stub.find("/epg/turnplay/getLivePlayUrl") != null);
        assertEquals("2001", stub.find("/epg/turnplay/getLiveActivityDetailChannelInfos").param("activity_id"));
        // The play URL is asked for channel 20011, not the activity id 2001, so the first camera's
        // channel comes from the server's answer to the detail request.
        assertEquals("20011", stub.find("/epg/turnplay/getLivePlayUrl").param("channel_id"));
        LiveFragment fragment = (LiveFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.cyvenor.tv.live.R.id.ottlive_video_fragment);
        // The player is read from the fragment's private field and must be the activity-live
        // player for an event live.
        final BaseLivePlayer player = ReflectionHelpers.getField(fragment, "player");
        assertEquals(ActivityLivePlayer.class, player.getClass());
        final List<View> surfaces = new ArrayList<>();
        // Each round hands any new player views a surface and advances the looper 200 ms, until
        // the player has created its MediaPlayer.
        StubServerRule.await(() -> {
            LiveFullModeActivityTest.provideSurfaces(activity.getWindow().getDecorView(), surfaces);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return player.hasMediaPlayer();
        });
        // The live has interaction: in full screen its barrage asks a token for the camera's room.
        StubServerRule.await(() -> stub.find("/provider/v1/token") != null);
        // The token is asked for room r2001.
        assertEquals("r2001", stub.find("/provider/v1/token").param("key"));

        PlayBillModel.PlayBillItemModel camera = new PlayBillModel.PlayBillItemModel();
        camera.setId("20012");
        // find returns the last matching request, so the wait below ends only once a new play URL
        // request for camera 20012 has arrived.
        LiveEventPoster.postSwitchCamera(camera);
        StubServerRule.await(() -> "20012".equals(stub.find("/epg/turnplay/getLivePlayUrl").param("channel_id")));
    }
}
