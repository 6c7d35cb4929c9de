package com.cyvenor.tv.screensaver;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.R;
import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.channel.activity.AboutActivity;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The screensaver the program's start arms: after the idle time it shows the served pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvApplication.class)
// the program's start arms the screensaver once per process: the test of the start runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenSaverTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void afterTheIdleTimeTheServedPicturesShowAndKeysOpenOrClose() throws Exception {
        Started.loadConfig();
        // a screen of the app is resumed: the idle countdown (5 minutes by default) starts
        Robolectric.buildActivity(AboutActivity.class).setup();
        // the picture list is asked for 10 s after the start, then its first picture is fetched
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> ScreenSaverImageProvider.INSTANCE.getLoadedCount() > 0);
        assertEquals("s1", rule.find("/channel/poster.png").param("id"));
        Intent early = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(early == null || !ScreenSaverActivity.class.getName().equals(early.getComponent().getClassName()));

        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        Intent intent = Started.activity(ScreenSaverActivity.class.getName());

        ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
        View shown = saver.findViewById(R.id.app_screensaver_img_container1);
        final ImageView image = shown.findViewById(R.id.app_screensaver_img);
        await(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, saver.findViewById(R.id.app_screensaver_img_container2).getVisibility());

        // OK opens the picture's link, any other key closes the screensaver
        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent vod = Started.activity("com.cyvenor.tv.vod.activity.VodPlayerActivity");
        assertEquals(301, JSON.parseObject(vod.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS)).getIntValue("clipId"));
        assertFalse(saver.isFinishing());
        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(saver.isFinishing());
    }

    @Test
    public void backgroundFetchedPicturesJoinTheListOnTheMainThread() throws Exception {
        Started.loadConfig();
        ScreenSaverImageProvider.INSTANCE.init();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> ScreenSaverImageProvider.INSTANCE.getLoadedCount() == 1);

        // Showing the first picture fetches the next one; while the main thread is busy the
        // pictures it reads stay as they are.
        ScreenSaverImageProvider.INSTANCE.getNextImage(null);
        Thread.sleep(2000);
        assertEquals(1, ScreenSaverImageProvider.INSTANCE.getLoadedCount());
        await(() -> ScreenSaverImageProvider.INSTANCE.getLoadedCount() == 2);
    }
}
