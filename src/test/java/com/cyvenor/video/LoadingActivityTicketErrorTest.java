/*
 * When the ticket request fails with a server error code, the link entry opens the error page
 * instead of the player, handing it the exact link and the server's error.
 */
package com.cyvenor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTicketErrorTest extends LoadingActivityTestBase {

    @Test
    public void aTicketRefusedByTheServerOpensTheErrorPageWithTheLink() throws Exception {
        // The route is set before open, because the activity starts its requests during setup.
        rule.server.route("epg5/getTicketInfo_ftxjoy", request -> stubserver.Reply.error("2040341", "ticket refused"));
        open("mgtvapp://vod/player?partId=12");

        Intent error = Started.activity("com.cyvenor.tv.errorpage.ErrorPageActivity");
        ErrorPageJumpParams params = JSON.parseObject(error.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS),
                ErrorPageJumpParams.class);
        // The error page gets the link exactly as it was passed to open, query included.
        assertEquals("mgtvapp://vod/player?partId=12", params.getUri());
        assertNotNull(params.getServerErrorObject());
    }
}
