/*
 * Starts LauncherActivity against the local server and checks that it requests the start config,
 * starts the home screen and finishes. It also checks that the upgrade tip is later started from
 * the activity in front rather than from the finishing launcher.
 */
package com.cyvenor.tv.launcher;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.upgrade.ui.UpgradeTipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvApplication.class)
public class LauncherActivityTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void theLauncherRunsTheStartTasksAndOpensTheHomeScreenWithTheUpgradeTipOverIt() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        Intent home = Started.activity("com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity");
        assertNotNull(rule.find("/inott/start/getConfig"));
        assertTrue(launcher.isFinishing());

        // The start's upgrade check answers once home is in front, not the finishing launcher.
        Activity homePage = Robolectric.buildActivity(TVBaseActivity.class, home).setup().get();
        // A TVBaseActivity built from the home intent is now in front; one second of main-looper
        // time lets the upgrade check's answer be delivered to it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A one-element array lets the lambda hand out the intent it found, since the lambda may
        // only capture effectively final locals.
        final Intent[] tip = new Intent[1];
        await(() -> (tip[0] = Shadows.shadowOf(homePage).peekNextStartedActivity()) != null);
        assertEquals(UpgradeTipActivity.class.getName(), tip[0].getComponent().getClassName());
    }
}
