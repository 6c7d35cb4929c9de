/*
 * With the server stopped before the launcher starts, the start tasks fail to connect and the
 * launcher opens the error page with a non-null error object in its JSON params, then finishes.
 */
package com.cyvenor.tv.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvApplication.class)
public class LauncherErrorPageTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void anUnreachableServerOpensTheErrorPageWithTheNetworkError() throws Exception {
        rule.server.stop();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        Intent error = Started.activity("com.cyvenor.tv.errorpage.ErrorPageActivity");
        // The params extra is JSON, parsed straight into ErrorPageJumpParams.
        ErrorPageJumpParams params = JSON.parseObject(error.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS),
                ErrorPageJumpParams.class);
        assertNotNull(params.getErrorObject());
        assertTrue(launcher.isFinishing());
        // Puts a running server back in the rule's field, because the rule's after() stops
        // rule.server once the test ends.
        rule.server = StubServer.start(0);
    }
}
