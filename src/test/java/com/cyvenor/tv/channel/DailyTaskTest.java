/*
 * Checks the daily check-in flow against a StubServerRule stub. GetDailyTaskJob turns a task event
 * into a DailyTaskBean with a title, seven calendar days and two awards. The test passes that bean
 * as JSON to DailyTaskActivity and presses OK on the focused sign-in button. The press must send
 * /tp/tpcheckin with the event's conf key and start no result page. A second press must open
 * SignResultActivity with the already-signed text. AdapterUserPayManager is a shared singleton, so
 * its UserInfo is set before the test and cleared after it.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.activity.DailyTaskActivity;
import com.cyvenor.tv.channel.activity.SignResultActivity;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskEventBean;
import com.cyvenor.tv.channel.data.dailytasks.job.GetDailyTaskJob;
import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily check-in: the task built from the server (detail, gifts, records), its page, a
 * check-in sent to the server, and the result page when checking in twice.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Gives the user-pay manager an empty UserInfo; tearDown puts back null so later tests do
        // not inherit it.
        AdapterUserPayManager.getInstance().setUserInfo(new UserInfo());
    }

    @After
    public void tearDown() {
        AdapterUserPayManager.getInstance().setUserInfo(null);
    }

    /**
     * Sends a full remote OK press, key down then key up, through the activity as the window
     * would.
     */
    private static void ok(DailyTaskActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void taskPageChecksInAndShowsTheResultOfASecondTry() throws Exception {
        // The conf key "task1" is what must come back later as the check-in's eventId.
        DailyTaskEventBean.Event event = new DailyTaskEventBean.Event();
        event.setConfKey("task1");
        event.setFrontProcessMode("home_sign");
        // A one-element array lets the anonymous callback hand its result out, since it can only
        // capture effectively final locals.
        final DailyTaskBean[] task = new DailyTaskBean[1];
        // The job is only constructed, with no further call, and the test then waits for its
        // callback.
        new GetDailyTaskJob(event, new GetDailyTaskJob.Callback() {
            @Override
            public void onError(int errorCode, String msg) {
            }

            @Override
            public void onSuccess(DailyTaskBean dailyTaskBean) {
                task[0] = dailyTaskBean;
            }
        });
        StubServerRule.await(() -> task[0] != null);
        // The stub's task answer yields this title, seven calendar days and two awards.
        assertEquals("Daily check-in", task[0].getTitle());
        assertEquals(7, task[0].getCalenderList().size());
        assertEquals(2, task[0].getAwardList().size());

        // A TV's window is out of touch mode; the remote's OK goes to the focused button.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyTaskActivity.class);
        // The task goes to the page as JSON under the "page_jump_params" extra.
        intent.putExtra("page_jump_params", JSON.toJSONString(task[0]));
        DailyTaskActivity activity = Robolectric.buildActivity(DailyTaskActivity.class, intent).setup().get();
        assertEquals("Daily check-in", ((TextView) activity.findViewById(R.id.daily_task_title)).getText().toString());
        // The check-in line colours its day count (the span after the name's).
        Spanned days = (Spanned) ((TextView) activity.findViewById(R.id.daily_task_sign_in_days)).getText();
        // Index 1 is the second colour span, the day count, which reads "0" before any check-in.
        ForegroundColorSpan count = days.getSpans(0, days.length(), ForegroundColorSpan.class)[1];
        assertEquals("0", days.subSequence(days.getSpanStart(count), days.getSpanEnd(count)).toString());

        Button signIn = activity.findViewById(R.id.daily_task_sign_in_btn);
        // The sign-in button must already hold focus, or the OK press would not reach it.
        assertTrue(signIn.isFocused());
        ok(activity);
        StubServerRule.await(() -> stub.find("/tp/tpcheckin") != null);
        assertEquals("task1", stub.find("/tp/tpcheckin").param("eventId"));
        // The first check-in of the day brings no prize, so no result page shows.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // Drains every queued Intent, so none left over can be mistaken for the second try's
        // result page.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertTrue(!SignResultActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // A second try today: the result page says so.
        ok(activity);
        // The second press's result page is read at once, without waiting on the server.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
        SignResultActivity resultActivity = Robolectric.buildActivity(SignResultActivity.class, result).setup().get();
        TextView subTitle = resultActivity.findViewById(R.id.daily_task_sign_result_sub_title);
        // The subtitle must equal the string resource for a sign-in that already happened.
        assertEquals(resultActivity.getString(R.string.channel_daily_task_sign_in_failed_mac_signed),
                subTitle.getText().toString());
    }
}
