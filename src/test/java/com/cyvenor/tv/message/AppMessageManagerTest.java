/*
 * Drives the app-message manager against the rule's stub server and watches which activities the
 * Robolectric application records as started. setUp sets shared process state before every test:
 * the app context, the jump config, autoplay and the push setting. The first test loads messages,
 * opens the resulting AppMessageActivity, dismisses it with Back, loads again, then moves the main
 * looper clock forward to reach the timed message. The second test clears the manager's cached
 * list by reflection so that loadMessages must fetch, then looks for the error report posted to
 * the dispatcher endpoint.
 */
package com.cyvenor.tv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.R;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.Reply;

/** App messages: fetched, the due one shown once a day as a page while no screen of the app is open. */
@RunWith(RobolectricTestRunner.class)
public class AppMessageManagerTest {
    /**
     * The rule supplies the stub server that the manager's requests reach; a test can replace a
     * route to force a failure.
     */
    @Rule
    public final StubServerRule rule = new StubServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The context is initialised before any manager call, so later calls in this class get the
        // Robolectric application.
        AppContext.init(app);
        JumperConfig.configure(0, false);
        FeatureFlags.setAutoPlay(true);
        SettingConfigManager.getInstance().putPush2Setting(true);
    }

    @Test
    public void theImmediateMessageOpensItsPageOnceADayAndTheTimedOneAtItsTime() throws Exception {
        AppMessageManager.getInstance().loadMessages();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        StubServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("page_jump_params").contains("New season"));

        // setup() takes the activity through create, start and resume, so its content is built
        // from the intent's page_jump_params before the views are read.
        ActivityController<AppMessageActivity> controller = Robolectric.buildActivity(AppMessageActivity.class, intent).setup();
        AppMessageActivity page = controller.get();
        ViewGroup content = (ViewGroup) page.findViewById(R.id.app_message_content);
        assertEquals(1, content.getChildCount());
        // Back is sent to the single child view, not to the activity, so the test covers that
        // view's own key handling finishing the page.
        content.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();

        // the cached list is scanned again: the message shown today is not shown twice
        AppMessageManager.getInstance().loadMessages();
        // The condition is true at once, so nothing in particular is awaited; the next assertion
        // checks that the second load queued no start.
        StubServerRule.await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the timed one, "Tonight live", opens 120 s after the server's start, not before
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("page_jump_params").contains("Tonight live"));
    }

    @Test
    public void aRefusedMessageRequestIsReportedWithItsAddress() throws Exception {
        rule.server.route("inott/message/getAppOutsideMessage", request -> Reply.error("2040300", "busy"));
        // No list fetched yet in this process.
        ReflectionHelpers.setField(AppMessageManager.getInstance(), "messageList", null);
        AppMessageManager.getInstance().loadMessages();

        // The error report names the request that failed by its address.
        final String failed = ",request_uri=" + rule.server.baseUrl() + "inott/message/getAppOutsideMessage";
        StubServerRule.await(() -> rule.server.received().stream().anyMatch(r -> r.path.equals("/dispatcher.do")
                && new String(r.body, StandardCharsets.UTF_8).contains(failed)));
    }
}
