/*
 * Hosts MGTVFragment in a bare FragmentActivity and drives it through its own entry points:
 * onPageSelected to load the tab, a click on the tip view to go full, and handleKey with Back to
 * return. A WindowModeListener writes the current mode into a one-slot array that the assertions
 * read. The server's recorded requests show which channel was authenticated and which page view
 * was reported.
 */
package com.cyvenor.tv.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Request;

/** The home page's live tab: the channel list and the little window, then the full window and back. */
@RunWith(RobolectricTestRunner.class)
public class MGTVFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void liveTabShowsChannelsAndSwitchesToFullWindow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The container needs an id because the transaction below adds the fragment by container
        // id.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        MGTVFragment fragment = new MGTVFragment();
        // A one-element array because the anonymous listener can only capture final locals; true
        // means full window.
        final boolean[] full = new boolean[1];
        fragment.setWindowModeListener(new WindowModeListener() {
            @Override
            public void onFullWindow() {
                full[0] = true;
            }

            @Override
            public void onLittleWindow() {
                full[0] = false;
            }
        });
        // commitNow attaches the fragment synchronously, so getView below already has the
        // fragment's view.
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        // The tab is told it is selected before any wait, so that its loading can start.
        fragment.onPageSelected(1, 0);

        final View view = fragment.getView();
        // Waits for the title view to show exactly this text before any request or visibility is
        // checked.
        StubServerRule.await(() -> "轮播一台".equals(((TextView) view.findViewById(R.id.ottlive_main_title_stv)).getText().toString()));
        assertNotNull(stub.find("/epg/turnplay/getLiveAssetCategoryList"));
        // The little window plays the first channel of the list.
        StubServerRule.await(() -> stub.find("/epg/turnplay/getLivePlayUrlM3u8") != null);
        assertEquals("1001", stub.find("/epg/turnplay/getLivePlayUrlM3u8").param("channel_id"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ottlive_first_content_sfl).getVisibility());
        // The channel list shows beside the little window, which covers only its own place.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ottlive_little_category_channel_list_view).getVisibility());
        View player = view.findViewById(R.id.ottlive_player_content);
        // In the little window the player's width is the fixed ottlive_player_width dimension;
        // after the click below it becomes the display's full width.
        assertEquals(view.getResources().getDimensionPixelSize(R.dimen.ottlive_player_width), player.getLayoutParams().width);

        // The click alone must switch modes synchronously, because full[0] is read right after it
        // with no wait.
        view.findViewById(R.id.ottlive_icon_tip_view).performClick();
        assertTrue(full[0]);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ottlive_first_content_sfl).getVisibility());
        assertEquals(view.getResources().getDisplayMetrics().widthPixels, player.getLayoutParams().width);

        // Back goes to the little window, whose page view (IAX) names the full window (IA) as the
        // page it came from.
        fragment.handleKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), false);
        // Back is sent as down then up with false as the second argument; full[0] is checked with
        // no wait, so the return to the little window happens inside handleKey.
        fragment.handleKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), false);
        assertFalse(full[0]);
        // Scans every recorded request for a page-view report with act pv, current page IAX and
        // from page IA; other reports may come before it.
        StubServerRule.await(() -> {
            for (Request r : stub.server.received()) {
                if ("pv".equals(r.param("act")) && "IAX".equals(r.param("cpn")) && "IA".equals(r.param("fpn"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
