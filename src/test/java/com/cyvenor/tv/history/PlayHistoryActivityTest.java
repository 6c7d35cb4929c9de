/*
 * Opens the play-history page with rows saved on this device. While logged out, the page must send
 * those rows in the history-info request and list the two answers. A refused reply must be
 * reported to the dispatcher with the failed request's method, address and parameters. setUp
 * clears the singletons so each test starts with a new manager, DAO and database helper.
 */
package com.cyvenor.tv.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDao;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDatabaseHelper;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.Reply;

/** The play-history page lists what this device played, with details from the server. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // Cleared by reflection; otherwise an instance from an earlier test, tied to its database,
        // would be reused.
        ReflectionHelpers.setStaticField(PlayHistoryManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayHistoryDao.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayHistoryDatabaseHelper.class, "instance", null);
        JumperConfig.configure(0, false);
    }

    /**
     * A history row for video vid of programme pid with watch time 60; updateTime orders rows.
     */
    private static PlayHistoryModel played(int vid, int pid, long updateTime) {
        PlayHistoryModel m = new PlayHistoryModel();
        m.setVid(vid);
        m.setPid(pid);
        m.setPType(3);
        m.setVideoType(1);
        m.setWatchTime(60);
        m.setUpdateTime(updateTime);
        return m;
    }

    @Test
    public void listsThisDevicesHistoryWithServerDetails() throws Exception {
        // Two different programmes, so both rows are kept and the grid is expected to show two.
        PlayHistoryManager.getInstance().saveHistory(played(3002, 301, 100), true);
        PlayHistoryManager.getInstance().saveHistory(played(3101, 302, 200), true);

        PageJumper.openPlayHistory(new PageJumpParams());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class, intent)
                .setup().get();
        final RecyclerView grid = activity.findViewById(R.id.ott_history_grid_view);
        // The page loads 100 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StubServerRule.await(() -> grid.getAdapter().getItemCount() == 2);

        // Logged out: the device's own rows are sent for their details.
        String playList = stub.find("/playHistory/v2/getHistoryInfo").param("playList");
        assertTrue(playList.contains("3002") && playList.contains("3101"));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedHistoryRequestIsReportedWithItsMethodAddressAndParameters() throws Exception {
        // The reply is delivered normally; the refusal is in its code field.
        stub.server.route("playHistory/v2/getHistoryInfo", request -> Reply.json("{\"code\":500,\"msg\":\"busy\"}"));
        PlayHistoryManager.getInstance().saveHistory(played(3002, 301, 100), true);

        PageJumper.openPlayHistory(new PageJumpParams());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only set up; this test looks at requests, not at the page.
        Robolectric.buildActivity(PlayHistoryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The error report names the request that failed: a post, its address and what it sent.
        final String failed = "request_method=post,request_uri=" + stub.server.baseUrl()
                + "playHistory/v2/getHistoryInfo?";
        // The report is posted to /dispatcher.do, and its body is decoded as UTF-8 before
        // matching.
        StubServerRule.await(() -> stub.server.received().stream().anyMatch(r -> r.path.equals("/dispatcher.do")
                && new String(r.body, StandardCharsets.UTF_8).contains(failed)));
    }
}
