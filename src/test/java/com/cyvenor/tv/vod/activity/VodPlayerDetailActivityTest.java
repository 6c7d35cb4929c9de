/*
 * Robolectric tests of the detail page that VodJumper opens for the current video. fetchVideoInfo
 * gets a real video info answer from the stub server. openDetailOfPlayingVideo caches that answer
 * as PlayerManager's current video, calls jumpToVodDetail from a bare activity, and builds the
 * detail page from the intent it started for a result. One test reads the page's text lines; the
 * other drops the detail lines and checks that the back button closes the page when touch mode is
 * on.
 */
package com.cyvenor.tv.vod.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.channel.VideoInfoParams;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.network.VideoInfoRequest;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.util.VodJumper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The text detail page opened from the player for the video being played. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerDetailActivityTest {
    /**
     * Serves the video info answers fetched below.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void showsTitleAndDetailLinesOfPlayingVideo() throws Exception {
        VodPlayerDetailActivity detail = openDetailOfPlayingVideo(fetchVideoInfo(3002));
        ViewGroup root = detail.findViewById(R.id.vod_player_detail_root);
        List<String> lines = new ArrayList<>();
        // Every child of the detail root is cast to TextView, so a child of any other type makes
        // this test fail with a cast error.
        for (int i = 0; i < root.getChildCount(); i++) {
            lines.add(((TextView) root.getChildAt(i)).getText().toString());
        }
        // A video of a programme (clip) is titled with the programme name.
        assertEquals("山海之间", lines.get(0));
        // contains, not index lookups, so only the title's first position is fixed and the other
        // lines may come in any order.
        assertTrue(lines.contains("主演：林一 苏雨"));
        assertTrue(lines.contains("导演：陈远"));
    }

    @Test
    public void touchModeBackButtonClosesPageOfVideoWithoutDetailLines() throws Exception {
        // The flags are switched on only inside try and reset to all false in finally, so later
        // tests do not inherit them.
        FeatureFlags.setFeatureFlags(true, true, false);
        try {
            VideoInfoModel info = fetchVideoInfo(3002);
            // A video info answer without detail lines.
            info.getData().setDetail(null);
            VodPlayerDetailActivity detail = openDetailOfPlayingVideo(info);
            // The click goes to the container that holds the back action.
            detail.findViewById(R.id.action_back_container).performClick();
            assertTrue(detail.isFinishing());
        } finally {
            FeatureFlags.setFeatureFlags(false, false, false);
        }
    }

    /**
     * The request answers through a callback, so the model is held in a one-element array that the
     * lambda can read; a failure is ignored and leaves it null, so the await keeps waiting.
     */
    private VideoInfoModel fetchVideoInfo(int videoId) throws Exception {
        final VideoInfoModel[] info = new VideoInfoModel[1];
        new VideoInfoRequest(new TaskCallback<VideoInfoModel>() {
            @Override
            public void onSuccess(NetworkResult<VideoInfoModel> result) {
                info[0] = result.getData();
            }

            @Override
            public void onFailure(RequestError error, String msg) {
            }
        }, new VideoInfoParams(videoId, -1)).execute();
        StubServerRule.await(() -> info[0] != null);
        return info[0];
    }

    private VodPlayerDetailActivity openDetailOfPlayingVideo(VideoInfoModel info) {
        JumperConfig.configure(0, false);
        // Cached before the jump, as the current video the detail page is opened for.
        PlayerManager.getInstance().cacheCurrentVideoInfo(info);

        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        VodJumper.jumpToVodDetail(player);
        // The jumper starts the page for a result, so the intent is taken from the
        // started-for-result record.
        Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(VodPlayerDetailActivity.class.getName(), intent.getComponent().getClassName());

        return Robolectric.buildActivity(VodPlayerDetailActivity.class, intent).setup().get();
    }
}
