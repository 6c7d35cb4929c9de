package com.cyvenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.video.activity.LoadingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void setUp() {
        // As the program's start does.
        JumperConfig.configure(0, false);
    }

    private Activity open(String link) {
        return Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
    }

    @Test
    public void aBriefPlayerLinkRunsTheStartTasksAndOpensThePlayerWithItsIds() throws Exception {
        Activity entry = open("mgtvapp://vod/player?partId=12&clipId=34&actionSourceId=7");

        Intent player = Started.activity("com.cyvenor.tv.video.player.BriefVodPlayerActivity");
        JSONObject params = JSON.parseObject(player.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS));
        assertEquals("12", params.getString("partId"));
        assertEquals("34", params.getString("clipId"));
        // The start tasks ran first: config, then the ticket.
        assertNotNull(rule.find("/inott/start/getConfig"));
        assertNotNull(rule.find("/epg5/getTicketInfo_ftxjoy"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aTicketRefusedByTheServerOpensTheErrorPageWithTheLink() throws Exception {
        rule.server.route("epg5/getTicketInfo_ftxjoy", request -> stubserver.Reply.error("2040341", "ticket refused"));
        open("mgtvapp://vod/player?partId=12");

        Intent error = Started.activity("com.cyvenor.tv.errorpage.ErrorPageActivity");
        ErrorPageJumpParams params = JSON.parseObject(error.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS),
                ErrorPageJumpParams.class);
        assertEquals("mgtvapp://vod/player?partId=12", params.getUri());
        assertNotNull(params.getServerErrorObject());
    }
}
