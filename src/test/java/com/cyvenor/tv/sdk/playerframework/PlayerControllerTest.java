package com.cyvenor.tv.sdk.playerframework;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The player controller plays the stand-in server's media file up to the started state. */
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

    @Test
    public void playsServedFileToStarted() {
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
        String url = server.baseUrl() + "media/sample.wav";
        player.setUrl(url);

        TextureView texture = findTexture(container);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        for (int i = 0; i < 20 && !started[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        assertTrue(started[0]);
        assertEquals(1, dataSources.size());
        assertEquals(DataSource.toDataSource(url), dataSources.get(0));
        assertTrue(player.isBuffering());

        player.pause();
        shadowOf(Looper.getMainLooper()).idle();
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
