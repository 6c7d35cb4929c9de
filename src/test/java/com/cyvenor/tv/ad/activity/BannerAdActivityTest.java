/*
 * Checks, under Robolectric, that the banner ad route opens BannerAdActivity, plays the URL it was
 * given and shows and hides the banner by key. setUp records every media source the shadow player
 * is asked to prepare. The test opens the route, builds the activity from the intent that was
 * started, and hands its TextureView a surface. It then runs the main looper until a source is
 * recorded. tearDown clears the player's static state and puts the view-type setting back.
 */
package com.cyvenor.tv.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;

import com.cyvenor.tv.ad.R;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.Views;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BannerAdJumpParams;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/**
 * The banner ad player opened by its route: plays the ad's video, shows the banner on DOWN and
 * hides it on BACK.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdActivityTest {

    /**
     * The stub server supplies the base URL of the media; the ad URL is built on it.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * setUp's provider fills this list; the test reads element 0 to see which source the player
     * was asked to play.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        JumperConfig.configure(0, false);
        // Under Robolectric only a TextureView gets a surface: use the player's view-type setting.
        PlayerSettings.setPlayerViewType("1");
        // The shadow player calls this for each data source it prepares: the source is recorded
        // and reported with a 15000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(15000, 0);
        });
    }

    @After
    public void tearDown() {
        // Shadow media state is static, so the provider and its recorded sources would otherwise
        // carry into later tests.
        ShadowMediaPlayer.resetStaticState();
        // Sets the view type back to "-1" so later tests do not keep the "1" set in setUp.
        PlayerSettings.setPlayerViewType("-1");
    }

    @Test
    public void theRoutePlaysTheBannerVideoAndDownShowsTheBanner() {
        String url = stub.server.baseUrl() + "ad/media/banner.m3u8";
        BannerAdJumpParams params = new BannerAdJumpParams();
        params.setId("501");
        params.setUrl(url);
        // The route starts its activity through the application, so the shadow application records
        // the Intent instead of launching it.
        PageJumper.openAdBanner(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BannerAdActivity.class.getName(), intent.getComponent().getClassName());

        // setup() takes the activity through create, start and resume with the route's Intent, so
        // it reads the same params.
        ActivityController<BannerAdActivity> controller = Robolectric.buildActivity(BannerAdActivity.class, intent).setup();
        BannerAdActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextureView texture = Views.find(activity.getWindow().getDecorView(), TextureView.class);
        // Calls the view's listener directly with a 1920x1080 surface, standing in for the texture
        // becoming available, since playback is awaited only after this.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        // Advances the looper at most 20 times by 100 ms, two seconds of looper time in all, and
        // stops as soon as a source has been recorded.
        for (int i = 0; i < 20 && played.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(DataSource.toDataSource(url), played.get(0));

        // Visibility is asserted on the banner's parent, the container that DOWN and BACK toggle.
        View banner = activity.findViewById(R.id.banner_content);
        assertEquals(View.GONE, ((View) banner.getParent()).getVisibility());
        // A true return means the activity consumed DOWN rather than passing it on.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, ((View) banner.getParent()).getVisibility());
        // Takes the activity through pause, stop and destroy so the player is released before
        // tearDown resets the shadows.
        controller.pause().stop().destroy();
    }
}
