package com.cyvenor.tv.sdk.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.http.model.BootAdResult;
import com.cyvenor.tv.sdk.ad.util.AdDataSaveTools;
import com.cyvenor.tv.sdk.ad.util.AdUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Request;

/**
 * The boot ad as the launcher drives it: fetched and cached on one start, shown with its countdown
 * from the cache on the next, skipped with OK; a cached ad is shown only inside its time ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class BootAdManagerTest {

    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // A device with room for the ad cache (AdDataSaveTools needs 50 MB free).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void aCachedBootAdShowsItsCountdownAndOkSkipsIt() throws Exception {
        BootAdManager.getInstance().requestAd();
        String imageUrl = stub.server.baseUrl() + "ad/media/boot.png";
        StubServerRule.await(() -> AdDataSaveTools.getCacheInfo(AdUtils.getCachedUrl(imageUrl)) != null);

        final Boolean[] hasCache = new Boolean[1];
        BootAdManager.getInstance().getCacheInfo(hasBootAd -> hasCache[0] = hasBootAd);
        StubServerRule.await(() -> hasCache[0] != null);
        assertTrue(hasCache[0]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<Boolean> finished = new ArrayList<>();
        BootAdManager.getInstance().showCacheAd(container, new OnBootAdResultCallBack() {
            @Override
            public void onBootAdFinished(boolean hasAd, boolean isSuccess) {
                finished.add(isSuccess);
            }

            @Override
            public void onClickGotoVodPage(BootAdBean bean) {
                throw new AssertionError("no click");
            }
        }, activity);
        ShadowLooper.idleMainLooper();

        TextView countdown = (TextView) container.findViewById(R.id.ad_remaind_time);
        assertEquals("广告 5 秒", countdown.getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.goto_detail_tip_text).getVisibility());
        awaitTracking("impression");

        assertTrue(BootAdManager.getInstance().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        // Skipped, not played out; the ad view is gone.
        assertEquals(1, finished.size());
        assertFalse(finished.get(0));
        assertEquals(0, container.getChildCount());
        awaitTracking("close");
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
