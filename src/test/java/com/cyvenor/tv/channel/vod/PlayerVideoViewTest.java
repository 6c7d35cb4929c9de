package com.cyvenor.tv.channel.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;
import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The home page's preview player: video info, auth, then play of the served file. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoViewTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
        // The player setting a device can receive by broadcast: render on a TextureView.
        PlayerSettings.setPlayerViewType("1");
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void previewPlaysClipFromServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PlayerVideoView view = new PlayerVideoView(activity);
        activity.setContentView(view);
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
        StubServerRule.await(() -> findTexture(view) != null);
        findTexture(view).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        StubServerRule.await(() -> started[0]);

        assertNotNull(stub.find("/video/info"));
        assertEquals("3001", stub.find("/epg5/getVodPlayUrl_v2").param("part_id"));
        view.stopPlayback();
    }

    private static TextureView findTexture(View v) {
        if (v instanceof TextureView) {
            return (TextureView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextureView t = findTexture(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
