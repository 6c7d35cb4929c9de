package com.cyvenor.tv.sdk.playerframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.sdk.playerframework.controller.DefaultPlayerController;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The player controller plays the stand-in server's media file; a preview stops at its limit. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private StubServer server;
    private final List<DataSource> dataSources = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            dataSources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(120000, 0);
        });
        // The platform player under Robolectric decodes nothing: give it the clip's frame size.
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowMediaPlayer.resetStaticState();
    }

    /** Sets up a controller on a texture view, opens the served file and waits for the start. */
    private PlayerOverlay startPlaying(PlayerEventListener.SeekListener seekListener, int previewMs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        PlayerOverlay player = PlayerFactory.getInstance().createController();
        player.setup(new DefaultPlayerConfig() {
            @Override
            public ViewType getViewType() {
                return ViewType.TYPE_TEXTURE_VIEW;
            }
        }, activity);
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
            ((DefaultPlayerController) player).setBottomMargin(previewMs);
        }
        player.setUrl(server.baseUrl() + "media/sample.wav");

        findTexture(container).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        for (int i = 0; i < 20 && !started[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(started[0]);
        return player;
    }

    @Test
    public void playsServedFileToStarted() {
        PlayerOverlay player = startPlaying(null, 0);
        assertEquals(1, dataSources.size());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "media/sample.wav"), dataSources.get(0));
        assertTrue(player.isBuffering());

        player.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isBuffering());
        player.release();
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
                previewEnds[0]++;
            }

            @Override
            public void onSeekDragStart(long currentPlayPos) {
            }

            @Override
            public void onSeekDragEnd(long currentPlayPos, long targetPlayPos) {
            }
        }, 30000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, previewEnds[0]);
        // Playback passes the 30 s preview limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, previewEnds[0]);
        player.release();
    }

    private static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView found = findTexture(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
