package com.cyvenor.tv.sdk.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.launcher.BootAdActivity;
import com.cyvenor.tv.launcher.LauncherActivity;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.boot.BootAdImgPlayer;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.http.model.BootAdResult;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;
import com.cyvenor.tv.sdk.ad.util.AdDataSaveTools;
import com.cyvenor.tv.sdk.ad.util.AdUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Request;

/**
 * The boot ad as the launcher drives it: fetched and cached on one start, shown with its countdown
 * by the boot ad page from the cache on the next, skipped with OK; a cached ad is shown only inside
 * its time ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class BootAdManagerTest {

    private static final String HOME = "com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity";

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // A device with room for the ad cache (AdDataSaveTools needs 50 MB free).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    @Config(application = TvApplication.class)
    public void aBootAdFetchedAtOneStartShowsWithItsCountdownAtTheNextAndOkSkipsToHome() throws Exception {
        // First start: no ad cached, straight home; the ad for the next start is fetched after.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Started.activity(HOME);
        String imageUrl = stub.server.baseUrl() + "ad/media/boot.png";
        StubServerRule.await(() -> AdDataSaveTools.getCacheInfo(AdUtils.getCachedUrl(imageUrl)) != null);

        // Next start: the launcher opens the boot ad page, which shows the cached ad.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent bootAd = Started.activity(BootAdActivity.class.getName());
        Activity activity = Robolectric.buildActivity(BootAdActivity.class, bootAd).setup().get();
        ShadowLooper.idleMainLooper();

        TextView countdown = (TextView) activity.findViewById(R.id.ad_remaind_time);
        assertEquals("广告 5 秒", countdown.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goto_detail_tip_text).getVisibility());
        // The page's loading view shows only when the ad ends, not over the ad.
        assertEquals(View.GONE, activity.findViewById(com.cyvenor.tv.R.id.app_feedback_loading_view).getVisibility());
        awaitTracking("impression");

        // OK skips it: home opens, the ad view is gone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Started.activity(HOME);
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(com.cyvenor.tv.R.id.boot_ad_layout)).getChildCount());
        awaitTracking("close");
    }

    @Test
    @Config(application = TvApplication.class)
    public void theBootAdRequestIsReportedWithItsHostAndPath() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Started.activity(HOME);

        // The report of the boot ad request splits the address that was asked into host and path.
        StubServerRule.await(() -> stub.server.received().stream().anyMatch(r -> r.path.equals("/info.php")
                && "boot".equals(r.param("ptype")) && "127.0.0.1".equals(r.param("h"))
                && "/ad/boot".equals(r.param("l"))));
    }

    @Test
    public void aCachedBootAdOutsideItsTimeRangeIsNotShown() throws Exception {
        String url = stub.server.baseUrl() + "ad/media/boot.png";
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "boot.jpg");
        assertTrue(image.createNewFile() || image.exists());
        AdDataSaveTools.saveCacheInfo(AdUtils.getCachedUrl(url), image.getPath());
        long now = System.currentTimeMillis() / 1000;

        // Cached and downloaded, but its cache period ended an hour ago.
        saveBootAd(url, (now - 7200) + "," + (now - 3600), (now - 7200) + "," + (now + 3600));
        assertFalse(hasCachedAd());
        // Inside both periods it is shown.
        saveBootAd(url, (now - 7200) + "," + (now + 3600), (now - 7200) + "," + (now + 3600));
        assertTrue(hasCachedAd());
    }

    @Test
    public void aBootAdPictureSkippedWhileItLoadsEndsNoMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<BootAdEventType> events = new ArrayList<>();
        BootAdImgPlayer player = new BootAdImgPlayer();
        player.init(container, container, new BootAdReporter(), (type, params) -> events.add(type));
        BootAdBean ad = new BootAdBean();
        ad.setDuration(5);
        ad.setLocalUrl(stub.server.baseUrl() + "ad/media/boot.png");

        // The viewer skips the ad (the boot ad page stops its player) before the picture is there.
        player.startPlay(ad.getLocalUrl(), 0, ad, activity);
        player.reset();

        // The picture arrives late: the skipped ad neither counts down nor ends a second time.
        ImageView picture = (ImageView) container.getChildAt(0);
        StubServerRule.await(() -> picture.getDrawable() != null);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Collections.emptyList(), events);
    }

    private static void saveBootAd(String url, String ctime, String mtime) {
        BootAdBean bean = new BootAdBean();
        bean.setUrl(url);
        bean.setDuration(5);
        bean.setCtime(Collections.singletonList(ctime));
        bean.setMtime(Collections.singletonList(mtime));
        BootAdResult result = new BootAdResult();
        result.setErr_code(200);
        result.setData(Collections.singletonList(bean));
        AdDataSaveTools.saveBootAd(result);
    }

    private static boolean hasCachedAd() throws Exception {
        final Boolean[] hasCache = new Boolean[1];
        BootAdManager.getInstance().getCacheInfo(hasBootAd -> hasCache[0] = hasBootAd);
        StubServerRule.await(() -> hasCache[0] != null);
        return hasCache[0];
    }

    private void awaitTracking(String event) throws Exception {
        StubServerRule.await(() -> {
            for (Request r : stub.server.received()) {
                if (r.path.endsWith("/ad/track") && event.equals(r.param("ev")) && "9001".equals(r.param("ad"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
