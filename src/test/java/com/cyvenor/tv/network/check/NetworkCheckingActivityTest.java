/*
 * Opens the network-check activity through NetworkFeedbackRouter and watches its result views
 * while the checks run against the rule's stub server. open() turns the intent the router recorded
 * into a set-up activity and idles the main looper for 2 s so that its first scheduled work runs.
 * Tests then wait for the network result view to become visible, which they take as the end of the
 * checks, and read the server result text. PageJumpParams data in JSON chooses the server URL, the
 * method and the parameters. A failing URL turns the back button into a feedback button, whose
 * click posts /OTT/report and starts the feedback result page.
 */
package com.cyvenor.tv.network.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.network.check.activity.NetworkCheckingActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.pagenav.NetworkFeedbackRouter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.Request;

/** The network check: three stages against this machine, then the feedback submit. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckingActivityTest {
    @Rule
    public final StubServerRule rule = new StubServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        JumperConfig.configure(0, false);
    }

    /**
     * The router only records the start intent; this helper takes the next queued intent, so no
     * other start may be pending when it is called.
     */
    private NetworkCheckingActivity open(PageJumpParams params) {
        NetworkFeedbackRouter.openNetworkCheck(params, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NetworkCheckingActivity activity = Robolectric.buildActivity(NetworkCheckingActivity.class, intent).setup().get();
        // idleFor runs main-thread tasks due within 2000 ms of virtual time; work due later is
        // left to the awaits in the tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return activity;
    }

    private TextView text(NetworkCheckingActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void allThreeStagesPassAgainstTheStandInServer() throws Exception {
        // With null params the activity uses its own default target, and the test only requires
        // that check to pass.
        final NetworkCheckingActivity activity = open(null);
        // The network result view turning visible is what the tests treat as every stage having
        // reported.
        StubServerRule.await(() -> text(activity, R.id.check_result_network_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.network_check_result_ok), text(activity, R.id.check_result_server_view).getText().toString());
        // On success the retry button is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_retry_button).getVisibility());
    }

    @Test
    public void aPostServerCheckWithParametersPasses() throws Exception {
        PageJumpParams params = new PageJumpParams();
        // The serverUrl is built from baseUrl so the check reaches the rule's server, with POST
        // and the single parameter a=1.
        params.setData("{\"serverUrl\":\"" + rule.server.baseUrl() + "ad/track\",\"requestMethod\":\"POST\","
                + "\"requestParameters\":{\"a\":\"1\"}}");
        final NetworkCheckingActivity activity = open(params);
        StubServerRule.await(() -> text(activity, R.id.check_result_network_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.network_check_result_ok), text(activity, R.id.check_result_server_view).getText().toString());
    }

    @Test
    public void aFailedServerCheckOffersFeedbackWhichIsSubmitted() throws Exception {
        PageJumpParams params = new PageJumpParams();
        // A path the server has no route for makes the server stage fail.
        params.setData("{\"serverUrl\":\"" + rule.server.baseUrl() + "no/such/service\"}");
        final NetworkCheckingActivity activity = open(params);
        final TextView back = text(activity, R.id.check_back_button);
        StubServerRule.await(() -> back.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.network_check_result_failed), text(activity, R.id.check_result_server_view).getText().toString());
        // On failure the back button's label becomes the feedback text, so one view serves both
        // purposes.
        assertEquals(activity.getString(R.string.network_check_feedback_button_text), back.getText().toString());

        back.performClick();
        // The wait for the report comes before the wait for the activity start, so the start is
        // only checked after the submit has reached the server.
        StubServerRule.await(() -> rule.find("/OTT/report") != null);
        Request report = rule.find("/OTT/report");
        assertNotNull(report);
        StubServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.cyvenor.tv.ott.feedback.activity.OttFeedbackResultActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
