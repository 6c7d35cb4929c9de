/*
 * Runs the feedback screens end to end through the UserJobs helpers, which open routes, wait while
 * ticking the looper and return the next started activity. The three-step test goes from the
 * category list to the question page to the result page, and each step is reached by clicking the
 * first laid-out row of a RecyclerView. submitted() fetches the /OTT/report request that the
 * server recorded, so its headers and body can be checked. Other tests make the category list or
 * the report fail through rule routes and then check the error report or a newly shown dialog. The
 * crash page is built directly from an explicit intent.
 */
package com.cyvenor.tv.ott.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.LogService;
import com.cyvenor.tv.ott.feedback.activity.CrashFeedbackActivity;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.UserJobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import stubserver.Reply;
import stubserver.Request;

/**
 * Feedback in three steps (category, question, result with the entry number), the one-tap log
 * upload, each from its route, and the crash page's upload; all send the multipart form.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    /**
     * A RecyclerView creates no children until it is measured and laid out; an exact 1280×720 pass
     * makes it bind rows, so child 0 exists to click.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        return list.getChildAt(0);
    }

    /**
     * Returns the recorded /OTT/report request, or null until one has arrived, as the awaits that
     * use it rely on.
     */
    private Request submitted() {
        return rule.find("/OTT/report");
    }

    @Test
    public void threeStepsEndWithTheEntryNumber() throws Exception {
        // the start's log service has written the app's log
        Robolectric.buildService(LogService.class).create();
        final Activity s1 = UserJobs.open("ottfeedback/feedback_s1", new PageJumpParams());
        final ViewPager pager = s1.findViewById(R.id.ott_feedback_viewpager);
        // The wait needs both a non-empty pager adapter and the category list view, because the
        // list is only found once the pager's page exists.
        UserJobs.awaitTicking(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && s1.findViewById(R.id.ott_feedback_fragment_trv) != null);

        // step 1: the first category
        firstRow((RecyclerView) s1.findViewById(R.id.ott_feedback_fragment_trv)).performClick();
        final Activity s2 = UserJobs.started();
        // "Playback" as the title confirms that step 2 received the first category's row.
        assertEquals("Playback", ((TextView) s2.findViewById(R.id.ott_feedback_s2_type_stv)).getText().toString());

        // step 2: a question, then submit
        firstRow((RecyclerView) s2.findViewById(R.id.ott_feedback_s2_tvrv)).performClick();
        s2.findViewById(R.id.ott_feedback_s2_submit_stv).performClick();
        // s2 finishing marks that the submit has completed, before the result page is taken.
        UserJobs.awaitTicking(() -> s2.isFinishing());

        // step 3: the result page shows the entry number the server gave
        final Activity result = UserJobs.started();
        String entry = ((TextView) result.findViewById(R.id.ott_feedback_result_code_stv)).getText().toString();
        // The entry text is the assertion message, so a failure prints what the page showed.
        assertTrue(entry, entry.startsWith("FB"));
        assertTrue(submitted().headers.get("content-type").startsWith("multipart/form-data"));
        // the log goes up with it
        assertTrue(new String(submitted().body, "UTF-8").contains("LogService start"));
    }

    @Test
    public void aRefusedCategoryListIsReportedWithItsMethodAndAddress() throws Exception {
        rule.server.route("inott/feedback/getUserFeedBackList", request -> Reply.error("2040300", "busy"));
        UserJobs.open("ottfeedback/feedback_s1", new PageJumpParams());

        // The error report names the request that failed: its method and its address.
        final String failed = "request_method=get,request_uri=" + rule.server.baseUrl()
                + "inott/feedback/getUserFeedBackList?";
        UserJobs.awaitTicking(() -> rule.server.received().stream().anyMatch(r -> r.path.equals("/dispatcher.do")
                && new String(r.body, StandardCharsets.UTF_8).contains(failed)));
    }

    @Test
    public void oneTapLogUploadShowsTheDevice() throws Exception {
        final Activity page = UserJobs.open("ottfeedback/feedback_result2", new PageJumpParams());
        UserJobs.awaitTicking(() -> page.findViewById(R.id.ott_feedback_result2_content).getVisibility() == View.VISIBLE);
        // The platform label is read once the content view is visible, that is, after the upload
        // has returned.
        assertEquals("Android", ((TextView) page.findViewById(R.id.ott_feedback_result2_platform_textview)).getText().toString());
        assertTrue(submitted().headers.get("content-type").startsWith("multipart/form-data"));
    }

    @Test
    public void crashPageUploadsTheLog() throws Exception {
        // the start-up's crash listener opens it with an explicit intent
        final CrashFeedbackActivity page = Robolectric.buildActivity(CrashFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CrashFeedbackActivity.class)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Upload log", ((TextView) dialog.findViewById(R.id.positive_btn)).getText().toString());
        dialog.findViewById(R.id.positive_btn).performClick();
        UserJobs.awaitTicking(page::isFinishing);
        // the crash category goes up in the multipart form
        assertTrue(new String(submitted().body, "ISO-8859-1").contains("4102"));
    }

    @Test
    public void crashPageOffersTheDialogAgainWhenTheUploadFails() throws Exception {
        // A 500 with an empty body makes the upload fail at the HTTP level.
        rule.server.route("OTT/report", request -> new Reply(500, "text/plain", new byte[0]));
        Robolectric.buildActivity(CrashFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CrashFeedbackActivity.class)).setup();
        final Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.positive_btn).performClick();
        // the user can upload again or close the page
        UserJobs.awaitTicking(() -> ShadowDialog.getLatestDialog() != first);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
