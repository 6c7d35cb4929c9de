/*
 * Drives LiveFullModeActivity under Robolectric against the StubServerRule server, and checks each
 * step by the requests the server records and by which views are visible in the window's decor
 * view. The single test is a sequence that shares one activity, one fragment and one captured
 * player. It waits for the first play-url request, opens and closes the channel list, reselects
 * the playing channel, opens the guide, picks a quality and finally picks the list's next channel.
 * Each step waits for the effect of the one before, so the steps must keep this order.
 */
package com.cyvenor.tv.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.player.BaseLivePlayer;
import com.cyvenor.tv.live.ui.categorychannellistview.CategoryChannelListView;
import com.cyvenor.tv.live.ui.playbillview.PlayBillView;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Full-screen live from the intent extras: OK opens the channel list, Down the programme guide,
 * a quality choice authenticates again with that definition, and a channel chosen in the list
 * plays (the one already playing goes on).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePopupsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Searches depth-first, parent before children, and returns the first VISIBLE view of the
     * type; a matching but hidden view is passed over while its children are still searched. A
     * null result means no visible match, which is how the test tells that a popup has closed.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends a full key press, down then up, so a handler acting on either action sees it.
     */
    private static void press(LiveFullModeActivity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void channelListGuideAndQuality() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveFullModeActivity.class);
        intent.putExtra("mediaId", "{\"sourceId\":\"\",\"clipId\":\"1003\",\"ch\":\"live_channel\"}");
        intent.putExtra("categoryId", "102");
        LiveFullModeActivity activity = Robolectric.buildActivity(LiveFullModeActivity.class, intent).setup().get();
        // The activity authenticates the channel from the mediaId extra on its own; the test waits
        // for that request before pressing any key, and its channel_id must equal the clipId 1003.
        StubServerRule.await(() -> stub.find("/epg/turnplay/getLivePlayUrlM3u8") != null);
        assertEquals("1003", stub.find("/epg/turnplay/getLivePlayUrlM3u8").param("channel_id"));
        final View decor = activity.getWindow().getDecorView();

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        StubServerRule.await(() -> find(decor, CategoryChannelListView.class) != null);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue("back closes the list, the page stays", !activity.isFinishing()
                && find(decor, CategoryChannelListView.class) == null);

        // Choosing the channel already playing closes the list and keeps its player.
        LiveFragment fragment = (LiveFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.cyvenor.tv.live.R.id.ottlive_video_fragment);
        // Captured by reflection before the reselection, so the identity check below can tell
        // whether a new player was made.
        BaseLivePlayer player = ReflectionHelpers.getField(fragment, "player");
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        StubServerRule.await(() -> find(decor, CategoryChannelListView.class) != null);
        // Row 0 of the list's second category is taken here as the channel already playing, so the
        // list must close while the very same player object stays in the fragment.
        find(decor, CategoryChannelListView.class).onSubItemClick(1, 0);
        assertTrue(find(decor, CategoryChannelListView.class) == null
                && player == ReflectionHelpers.getField(fragment, "player"));

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StubServerRule.await(() -> find(decor, PlayBillView.class) != null);
        assertEquals("1003", stub.find("/epg/turnplay/getLivePlayBill").param("channel_id"));

        // Counts the play-url requests made so far, so that the wait below passes only on a new
        // request and not on the first one already recorded.
        int auths = 0;
        for (stubserver.Request r : stub.server.received()) {
            auths += r.path.endsWith("getLivePlayUrlM3u8") ? 1 : 0;
        }
        // Copied into a final local because the lambda can only capture effectively final values,
        // and auths is reassigned in the loop.
        final int before = auths;
        player.onQualitySelected(new QualityInfo(3, "超清"));
        StubServerRule.await(() -> {
            int count = 0;
            for (stubserver.Request r : stub.server.received()) {
                count += r.path.endsWith("getLivePlayUrlM3u8") ? 1 : 0;
            }
            return count > before;
        });
        assertNotNull(stub.find("/epg/turnplay/getLivePlayUrlM3u8"));
        // The definition param must read 3, the value this QualityInfo was built with.
        assertEquals("3", stub.find("/epg/turnplay/getLivePlayUrlM3u8").param("definition"));

        // Choosing the next channel in the list, the event live, changes the channel.
        press(activity, KeyEvent.KEYCODE_BACK);
        // The Back press just before closes the programme guide left open above, so this OK
        // reaches the channel list again.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        StubServerRule.await(() -> find(decor, CategoryChannelListView.class) != null);
        // (Robolectric lays out no list rows, so the row click is given to the list's own callback.)
        find(decor, CategoryChannelListView.class).onSubItemClick(1, 1);
        // Row 1 of that category leads to an activity detail request rather than to a play url,
        // and that request's activity_id must be 2001.
        StubServerRule.await(() -> stub.find("/epg/turnplay/getLiveActivityDetailChannelInfos") != null);
        assertEquals("2001", stub.find("/epg/turnplay/getLiveActivityDetailChannelInfos").param("activity_id"));
    }
}
