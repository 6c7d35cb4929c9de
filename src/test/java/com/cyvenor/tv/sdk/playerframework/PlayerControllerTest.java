/*
 * Runs the player on Robolectric's shadow MediaPlayer against a file URL from a StubServer started
 * per test. ServedMediaRule supplies media info and frame size and records each data source.
 * startPlaying builds an activity and a controller from PlayerFactory, attaches views, sets the
 * URL, hands over the TextureView surface, and advances the main looper until onStart fires. The
 * preview test sets a 30 s limit and counts onSeekToPreview calls. A second test drives
 * DefaultPlayer directly with start requested during preparation.
 */
package com.cyvenor.tv.sdk.playerframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.base.DefaultPlayer;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.impl.ServerPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayParams;
import com.cyvenor.tv.sdk.playerframework.controller.DefaultPlayerController;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;

/** The player controller plays the stand-in server's media file; a preview stops at its limit. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    /**
     * JUnit runs this rule's before() ahead of setUp.
     */
    @Rule
    public ServedMediaRule media = new ServedMediaRule();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sets up a controller, opens the served file and waits for the start. */
    private PlayerOverlay startPlaying(PlayerEventListener.SeekListener seekListener, int previewMs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        PlayerOverlay player = PlayerFactory.getInstance().createController();
        player.setup(new DefaultPlayerConfig(), activity);
        player.attachViews(container, container);
        final boolean[] started = new boolean[1];
        player.setOnReleaseListener(new PlayerCallback.OnReleaseListener() {
            @Override
            public void onStart() {
                started[0] = true;
            }
        });
        if (seekListener != null) {
            player.setSeekListener(seekListener);
            ((DefaultPlayerController) player).setPreviewTime(previewMs);
        }
        player.setUrl(server.baseUrl() + "media/sample.wav");

        // Must come after attachViews: findTexture returns null until the render view exists, and
        // giveSurface would then throw.
        ServedMediaRule.giveSurface(container);
        // At most 20 rounds of 100 ms, 2 s of looper time, stopping as soon as onStart has fired.
        for (int i = 0; i < 20 && !started[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(started[0]);
        return player;
    }

    @Test
    public void playsServedFileToStarted() {
        PlayerOverlay player = startPlaying(null, 0);
        // The rule records each data source the shadow player opens, so exactly one open is
        // expected.
        assertEquals(1, media.dataSources.size());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "media/sample.wav"), media.dataSources.get(0));
        assertTrue(player.isPlaying());

        player.pause();
        // Lets work posted by pause run before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void engineAskedToStartWhilePreparingPlaysASoundOnlyFile() {
        // Params of the engine's own (not from the cache), a start asked while the engine
        // prepares, and a file with no picture, so no size callback follows prepared.
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> { });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        DefaultPlayer engine = new DefaultPlayer();
        engine.setPlayerConfig(new ServerPlayerConfig(new DefaultPlayerConfig()));
        engine.init(activity);
        final boolean[] started = new boolean[1];
        engine.setEventListener((PlayerEvent event, Object... args) -> {
            if (event == PlayerEvent.EVENT_TYPE_START) {
                started[0] = true;
            }
        });
        engine.attachView(container);
        ServedMediaRule.giveSurface(container);
        PlayParams params = new PlayParams();
        params.setPlayUrl(server.baseUrl() + "media/sample.wav");

        engine.applyPlayParams(params);
        // start is called right after applyPlayParams, while the engine is still preparing.
        engine.start();
        // Two seconds of looper time are enough for preparation and the deferred start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(started[0]);
        assertTrue(engine.isPlaying());
        engine.stop();
    }

    @Test
    public void previewEndsAtItsLimit() {
        final int[] previewEnds = new int[1];
        PlayerOverlay player = startPlaying(new PlayerEventListener.SeekListener() {
            @Override
            public void onSeekToTail() {
            }

            @Override
            public void onSeekToPreview() {
                // Counts how often the controller reports the preview end.
                previewEnds[0]++;
            }

            @Override
            public void onSeekDragStart(long currentPlayPos) {
            }

            @Override
            public void onSeekDragEnd(long currentPlayPos, long targetPlayPos) {
            }
        }, 30000);

        // Twenty seconds in, playback is below the 30 s limit, so no preview end yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, previewEnds[0]);
        // Playback passes the 30 s preview limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After 31 s the limit has passed; the rule's 120 s media length keeps playback from
        // ending first.
        assertEquals(1, previewEnds[0]);
        player.release();
    }
}
