/*
 * Opens a live channel through PageJumper.openLiveCarousel, builds LiveFullModeActivity from the
 * started intent and checks it end to end against the local server. It covers the m3u8 play URL
 * request, the player getting a MediaPlayer once surfaces are supplied, the CDN dispatch request
 * and playback continuing past the short front ad. A first Back keeps the activity and a second
 * finishes it. provideSurfaces supplies the surfaces Robolectric never creates; it is polled
 * together with the main looper because player views appear as loading goes on.
 */
package com.cyvenor.tv.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.player.BaseLivePlayer;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Full-screen live from its route: auth, CDN URL, the player playing, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class LiveFullModeActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUpPlayer() {
        // The front ad is short, so it ends and the channel plays.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) ->
                new ShadowMediaPlayer.MediaInfo(ds.toString().contains("/ad/") ? 100 : 120000, 0));
        // Gives each new shadow player a 320x180 video size through its fields.
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
    }

    @After
    public void tearDownPlayer() {
        // Resets the static provider and listener so they don't carry over into other tests.
        ShadowMediaPlayer.resetStaticState();
    }

    /** Robolectric creates no surfaces: hands every player view in the window its surface once. */
    static void provideSurfaces(View view, List<View> done) {
        // The done list keeps a view from being handled again on later calls, so its callbacks
        // fire only once across the polling rounds.
        if (view instanceof SurfaceView && !done.contains(view)) {
            done.add(view);
            // The fake holder has no Surface; the player's holder gets one.
            final SurfaceHolder fake = ((SurfaceView) view).getHolder();
            // A SurfaceTexture with name 0 backs a real Surface for the player to render into.
            final Surface surface = new Surface(new SurfaceTexture(0));
            // The proxy answers getSurface with that Surface and passes every other call, with its
            // arguments, to the fake holder.
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                            "getSurface".equals(method.getName()) ? surface : method.invoke(fake, args));
            // Each callback registered on the fake holder gets surfaceCreated, then surfaceChanged
            // with format 0 and 1920x1080, the order in which a real surface reports.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 1920, 1080);
            }
        } else if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null
                && !done.contains(view)) {
            // Only a TextureView that already has a listener is marked done; one without a
            // listener is skipped and can be caught on a later call.
            done.add(view);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        } else if (view instanceof ViewGroup) {
            // Other containers are searched child by child; a leaf that is neither view type is
            // ignored.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                provideSurfaces(((ViewGroup) view).getChildAt(i), done);
            }
        }
    }

    @Test
    public void routePlaysTheChannelAndBackTwiceLeaves() throws Exception {
        JumperConfig.configure(0, false);
        LiveJumpParams params = new LiveJumpParams();
        params.setId("1001");
        params.setCategoryId("101");
        PageJumper.openLiveCarousel(params);
        // openLiveCarousel only starts the intent; it is checked and then used to build the
        // activity by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveFullModeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LiveFullModeActivity> controller =
                Robolectric.buildActivity(LiveFullModeActivity.class, intent).setup();
        LiveFullModeActivity activity = controller.get();
        // The play URL request for channel 1001 goes to the m3u8 endpoint.
        StubServerRule.await(() -> stub.find("/epg/turnplay/getLivePlayUrlM3u8") != null);
        assertEquals("1001", stub.find("/epg/turnplay/getLivePlayUrlM3u8").param("channel_id"));

        // The front ad plays first; after it the CDN gives the channel's stream, which plays.
        LiveFragment fragment = (LiveFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.cyvenor.tv.live.R.id.ottlive_video_fragment);
        final BaseLivePlayer player = ReflectionHelpers.getField(fragment, "player");
        final List<View> surfaces = new ArrayList<>();
        // Each round supplies surfaces to player views added since the previous one and advances
        // the looper 200 ms, until the player has a MediaPlayer.
        StubServerRule.await(() -> {
            provideSurfaces(activity.getWindow().getDecorView(), surfaces);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return player.hasMediaPlayer();
        });
        // By the time the player is set up, the dispatch request for channel 1001 has reached the
        // server.
        assertEquals("1001", stub.find("/live/dispatch").param("channel_id"));
        // It plays on past its first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s, far past the ad's 100 ms, the player still holds a MediaPlayer, so the
        // channel's stream plays on.
        assertTrue(player.hasMediaPlayer());

        // Each Back is a down and up pair; the first pair leaves the activity open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The second pair finishes it.
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the activity ends destroyed before tearDownPlayer
        // resets the shadow state.
        controller.pause().stop().destroy();
    }
}
