package com.cyvenor.tv.ott.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.Request;

/**
 * Feedback in three steps (category, question, result with the entry number) and the one-tap log
 * upload, each from its route; both send the multipart form to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    private static void awaitTicking(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the activity the last ClassRouter.open asked for. */
    private static Activity started() throws Exception {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        return list.getChildAt(0);
    }

    private Request submitted() {
        return rule.find("/OTT/report");
    }

    @Test
    public void threeStepsEndWithTheEntryNumber() throws Exception {
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open("ottfeedback/feedback_s1", new PageJumpParams(), RuntimeEnvironment.getApplication());
        final Activity s1 = started();
        final ViewPager pager = s1.findViewById(R.id.ott_feedback_viewpager);
        awaitTicking(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && s1.findViewById(R.id.ott_feedback_fragment_trv) != null);

        // step 1: the first category
        firstRow((RecyclerView) s1.findViewById(R.id.ott_feedback_fragment_trv)).performClick();
        final Activity s2 = started();
        assertEquals("Playback", ((TextView) s2.findViewById(R.id.ott_feedback_s2_type_stv)).getText().toString());

        // step 2: a question, then submit
        firstRow((RecyclerView) s2.findViewById(R.id.ott_feedback_s2_tvrv)).performClick();
        s2.findViewById(R.id.ott_feedback_s2_submit_stv).performClick();
        awaitTicking(() -> s2.isFinishing());

        // step 3: the result page shows the entry number the server gave
        final Activity result = started();
        String entry = ((TextView) result.findViewById(R.id.ott_feedback_result_code_stv)).getText().toString();
        assertTrue(entry, entry.startsWith("FB"));
        assertTrue(submitted().headers.get("content-type").startsWith("multipart/form-data"));
    }

    @Test
    public void oneTapLogUploadShowsTheDevice() throws Exception {
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open("ottfeedback/feedback_result2", new PageJumpParams(), RuntimeEnvironment.getApplication());
        final Activity page = started();
        awaitTicking(() -> page.findViewById(R.id.ott_feedback_result2_content).getVisibility() == View.VISIBLE);
        assertEquals("Android", ((TextView) page.findViewById(R.id.ott_feedback_result2_platform_textview)).getText().toString());
        assertTrue(submitted().headers.get("content-type").startsWith("multipart/form-data"));
    }
}
