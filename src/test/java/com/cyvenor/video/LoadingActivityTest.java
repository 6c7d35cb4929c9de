/*
 * Checks the main path of the brief player's link entry: a vod/player link leads, after the start
 * requests, to the brief player carrying the link's ids, and the entry finishes.
 */
package com.cyvenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.launcher.Started;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends LoadingActivityTestBase {

    @Test
    public void aBriefPlayerLinkRunsTheStartTasksAndOpensThePlayerWithItsIds() throws Exception {
        // The link carries partId, clipId and actionSourceId; only the first two are checked in
        // the player's params.
        Activity entry = open("mgtvapp://vod/player?partId=12&clipId=34&actionSourceId=7");

        Intent player = Started.activity("com.cyvenor.tv.video.player.BriefVodPlayerActivity");
        // The player gets its ids as a JSON string extra; fastjson parses it, and the ids stay
        // strings.
        JSONObject params = JSON.parseObject(player.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS));
        assertEquals("12", params.getString("partId"));
        assertEquals("34", params.getString("clipId"));
        // The start tasks ran first: config, then the ticket.
        assertNotNull(rule.find("/inott/start/getConfig"));
        assertNotNull(rule.find("/epg5/getTicketInfo_ftxjoy"));
        assertTrue(entry.isFinishing());
    }
}
