package com.cyvenor.tv.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvApplication.class)
public class LauncherActivityTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void theLauncherRunsTheStartTasksAndOpensTheHomeScreen() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertNotNull(Started.activity("com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity"));
        assertNotNull(rule.find("/inott/start/getConfig"));
        assertTrue(launcher.isFinishing());
    }
}
