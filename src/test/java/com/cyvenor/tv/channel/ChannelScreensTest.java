/*
 * Drives the detail, about and message routes of PageJumper against a StubServerRule stub server.
 * For each route the test reads the Intent the route started, checks its target class and builds
 * that activity from it. The detail screen must request /channel/index with the passed vclassId,
 * fill its list and then request the video feed. The about screen must show a line starting
 * "Version", and the message screen must come up with a window. setUp sets AppContext and
 * JumperConfig before each test.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.activity.AboutActivity;
import com.cyvenor.tv.channel.activity.ChannelActivity;
import com.cyvenor.tv.channel.activity.MessageActivity;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The routes channel/detail, channel/ott/about and channel/ott/message and their screens. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    /**
     * Records the requests the screens send, so find(path) can return one and param reads its
     * query values.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    /**
     * Pops the next Intent the application was asked to start, or null if none is queued. Each
     * call consumes one, so the routes must be read in the order they were opened.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailAboutAndMessageScreensOpen() throws Exception {
        ChannelJumpParams params = new ChannelJumpParams();
        params.setVclassId("53");
        PageJumper.openChannelDetail(params);
        // Under Robolectric the route only queues the Intent; the test builds ChannelActivity from
        // it itself.
        Intent detail = next();
        assertEquals(ChannelActivity.class.getName(), detail.getComponent().getClassName());
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, detail).setup().get();
        // Requests complete asynchronously, so the test polls until the stub has recorded the call
        // before reading its parameters.
        StubServerRule.await(() -> stub.find("/channel/index") != null);
        assertEquals("53", stub.find("/channel/index").param("vclassId"));
        final RecyclerView list = channel.findViewById(R.id.channel_recycle_list);
        // A non-empty adapter shows the stubbed channel response was parsed and laid out.
        StubServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Its short-video module loads the feed.
        StubServerRule.await(() -> stub.find("/ott/v1/video/feed") != null);

        // The about and message routes are opened with null params.
        PageJumper.openAbout(null);
        Intent aboutIntent = next();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.channel_about_version)).getText().toString().startsWith("Version"));

        PageJumper.openMessage(null);
        Intent messageIntent = next();
        assertEquals(MessageActivity.class.getName(), messageIntent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MessageActivity.class, messageIntent).setup().get().getWindow());
    }
}
