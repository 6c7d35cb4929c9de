/*
 * Opens the home route with the Mine tab's vclassId and waits for the MineFragment's view. It
 * checks that the info, open-VIP and ticket entries exist, then clicks settings and about and
 * reads the Intent each click starts. A second test binds one play-history row and clicks it. The
 * Intent it starts must carry the row's vid as the partId in its JSON page params. setUp sets
 * AppContext and JumperConfig before each test.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.channel.activity.AboutActivity;
import com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity;
import com.cyvenor.tv.channel.activity.SettingActivity;
import com.cyvenor.tv.channel.adapter.PlayHistoryAdapter;
import com.cyvenor.tv.channel.fragment.MineFragment;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The Mine tab opened from the home route, and its settings and about entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    @Test
    public void mineTabShowsItsEntriesAndOpensSettingsAndAbout() throws Exception {
        ChannelJumpParams params = new ChannelJumpParams();
        // "55" is the Mine tab's vclassId, so the home page should contain a MineFragment.
        params.setVclassId("55");
        PageJumper.openChannelHome(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final ChannelHomeBaseActivity activity =
                Robolectric.buildActivity(ChannelHomeBaseActivity.class, intent).setup().get();

        final MineFragment[] mine = new MineFragment[1];
        // The fragment is created after the page is set up, so the test polls the fragment manager
        // until a MineFragment has a view.
        StubServerRule.await(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MineFragment && fragment.getView() != null) {
                    mine[0] = (MineFragment) fragment;
                }
            }
            return mine[0] != null;
        });
        View root = mine[0].getView();
        assertNotNull(root.findViewById(R.id.channel_fragment_mine_info_view));
        assertNotNull(root.findViewById(R.id.channel_fragment_mine_open_vip_view));
        assertNotNull(root.findViewById(R.id.channel_fragment_mine_ticket_view));

        // Clears Intents queued while opening the home page, so the next one read comes from the
        // settings click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        root.findViewById(R.id.channel_fragment_mine_setting_view).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The about Intent is the one queued after the settings one, read in click order.
        root.findViewById(R.id.channel_fragment_mine_about_view).performClick();
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void historyRowOfADatedIssueOpensThePlayer() {
        // A history item with vid 21, video type 1 and a serial number written as a date.
        PlayHistoryModel model = new PlayHistoryModel();
        model.setVid(21);
        model.setVideoType(1);
        model.setSerialno("2023-05-12");
        PlayHistoryAdapter adapter = new PlayHistoryAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(model));
        // Creates the holder with a null parent and view type 0, then binds row 0 so the click has
        // an item to act on.
        PlayHistoryAdapter.HistoryViewHolder holder = adapter.createHolder(null, 0);
        adapter.bindHolder(holder, 0);
        holder.itemView.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(play);
        // The player's JSON params carry the vid as the string partId, so 21 becomes "21".
        assertEquals("21", JSON.parseObject(play.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS)).getString("partId"));
    }
}
