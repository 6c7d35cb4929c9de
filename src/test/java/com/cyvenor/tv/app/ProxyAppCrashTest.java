/*
 * Checks that an uncaught exception on any thread opens CrashFeedbackActivity. Starting
 * TvApplication hands the app to ProxyApp, which sets up the crash handling. A worker thread
 * throws, and the test then polls the activities started on the application until the crash screen
 * appears.
 */
package com.cyvenor.tv.app;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyvenor.nunai.hotfix.app.ApplicationHelper;
import com.cyvenor.tv.ott.feedback.activity.CrashFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Robolectric creates and starts TvApplication before the test runs, which is what sets up the
 * crash handling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvApplication.class)
public class ProxyAppCrashTest {

    @Test
    public void anExceptionThrownInTheMainProcessOpensTheCrashScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Application handed its lifecycle to ProxyApp, whose start set up the crash reporter.
        assertTrue(AppContextHolder.getApplication() instanceof ProxyApp);
        assertEquals(app, ApplicationHelper.application);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // Joining ensures the exception has been thrown before polling starts.
        worker.join();

        final Intent[] crash = new Intent[1];
        // Each poll drains started intents and skips any that are not the crash screen; crash[0]
        // keeps the match across polls.
        await(() -> {
            Intent next;
            while (crash[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                crash[0] = CrashFeedbackActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return crash[0] != null;
        });
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from an application context
        // rather than an activity.
        assertTrue((crash[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
