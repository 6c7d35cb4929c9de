package com.cyvenor.tv.sdk.ad.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.Views;
import com.cyvenor.tv.sdk.ad.api.AdDataResult;
import com.cyvenor.tv.sdk.ad.api.AdEngineFactory;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.api.IVodAdEngine;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.api.VodAdParams;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Request;

/**
 * The VOD ad engine as the VOD player drives it: the front ad plays before the title with its
 * tracking and its VIP-skip prompt, and a pause shows the pause ad.
 */
@RunWith(RobolectricTestRunner.class)
public class VodAdEngineTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Under Robolectric only a TextureView gets a surface: use the player's view-type setting.
        PlayerSettings.setPlayerViewType("1");
        // The platform player under Robolectric decodes nothing: each ad clip lasts 15 s.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
        PlayerSettings.setPlayerViewType("-1");
    }

    @Test
    public void frontAdPlaysWithTrackingAndVipPromptAndPauseShowsThePauseAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final AdDataResult[] result = new AdDataResult[1];
        final boolean[] firstFrame = new boolean[1];

        final List<AdEventType> events = new ArrayList<>();
        IVodAdEngine engine = AdEngineFactory.getInstance().createVodAdEngine();
        engine.initView(container);
        engine.addListener((type, params) -> events.add(type));
        // What VodAdController sets for a user who may buy VIP to skip ads.
        engine.setFrontPressOkEnable(true);
        engine.setVideoPlayCallback(new VideoPlayAdCallback() {
            @Override
            public long getCurPlayedTime() {
                return 0;
            }

            @Override
            public Player getCurVideoPlayer() {
                return null;
            }

            @Override
            public int getCurVideoPos() {
                return 0;
            }

            @Override
            public void resetPlayedTime() {
            }
        });
        engine.requestAd(new VodAdParams(), new OnGetAdResultCallBack() {
            @Override
            public void onGetResult(boolean requestStatus, AdDataResult adResult) {
                result[0] = adResult;
            }

            @Override
            public void onFrontAdFinished(boolean isSkipped) {
            }

            @Override
            public void onFrontAdFirstVideoFrame() {
                firstFrame[0] = true;
            }
        });
        await(() -> result[0] != null);
        assertTrue(result[0].hasFrontAd());
        // The pause ad is only named by its id; it is fetched when the viewer pauses.
        assertFalse(result[0].hasPauseAd());
        assertTrue(engine.isInFrontAdProcess());

        // The ad's surface comes up; the clip starts and its first frame arrives.
        TextureView texture = Views.find(container, TextureView.class);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        await(() -> firstFrame[0]);
        awaitTracking("101", "impression");
        awaitTracking("101", "start");
        // The countdown covers both front ads (15 s + 10 s) and runs with the clip's position; the
        // quartiles come at a quarter, half and three quarters of the 15 s clip.
        TextView remain = (TextView) container.findViewById(R.id.ad_remaind_time);
        assertEquals("广告 25 秒", remain.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("广告 23 秒", remain.getText().toString());
        assertFalse(tracked("101", "firstQuartile"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        awaitTracking("101", "firstQuartile");
        assertFalse(tracked("101", "midpoint"));

        // The clip plays out and the second front ad follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        awaitTracking("101", "complete");
        TextureView next = Views.find(container, TextureView.class);
        if (next != texture) {
            next.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        }
        awaitTracking("102", "impression");

        // The VIP-skip prompt: OK pauses the ad and asks the player to open the VIP page.
        assertEquals(View.VISIBLE, container.findViewById(R.id.open_vip_tip_layout).getVisibility());
        assertTrue(engine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(events.contains(AdEventType.EVENT_TYPE_AD_FRONT_PRESS_OK_KEY));
        await(() -> {
            Request key = stub.find("/dispatcher.do");
            return key != null && "adkey".equals(key.param("act")) && "10201".equals(key.param("pos"));
        });

        // The pause ad: requested by the id the first answer gave, shown over the player.
        engine.showPauseAd();
        await(() -> container.findViewById(R.id.ad_pause_img) != null);
        assertEquals(View.VISIBLE, ((View) container.findViewById(R.id.ad_pause_img).getParent()).getVisibility());
        awaitTracking("301", "impression");
        Request pauseRequest = null;
        for (Request r : stub.server.received()) {
            if (r.path.endsWith("/ad/pause")) {
                pauseRequest = r;
            }
        }
        assertTrue(pauseRequest.param("p").contains("\"aid\":301"));
        engine.release(0);
    }

    private void awaitTracking(String ad, String event) throws Exception {
        await(() -> tracked(ad, event));
    }

    private boolean tracked(String ad, String event) {
        for (Request r : stub.server.received()) {
            if (r.path.endsWith("/ad/track") && event.equals(r.param("ev")) && ad.equals(r.param("ad"))) {
                return true;
            }
        }
        return false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.call());
    }
}
