/*
 * Drives the sports schedule page and its data loader against the stub server. It opens topic t1
 * through its route, then checks how the loaded games fill the date tabs, the game list and the
 * filter row. It also checks that the five-minute refresh survives a failed reply and keeps
 * unchecked filters, and that the loader posts its event after both topic replies. Time moves with
 * ShadowLooper's main-looper clock, while StubServerRule.await polls for conditions reached on
 * other threads. SportDataSubscriber catches the posted event on the EventBus for the last test.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.event.BuildChannelSportDataEvent;
import com.cyvenor.tv.channel.sports.ScheduleTopicActivity;
import com.cyvenor.tv.channel.sports.adapter.FilterAdapter;
import com.cyvenor.tv.channel.sports.bean.FilterTypeItemBean;
import com.cyvenor.tv.channel.views.item.sports.SportsDataLoader;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SportsTopicJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Reply;

/** The sports schedule from its route: date tabs, one filter row a game type, the games. */
@RunWith(RobolectricTestRunner.class)
public class SportsScheduleTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    @Test
    public void scheduleShowsDatesFiltersAndGames() throws Exception {
        SportsTopicJumpParams params = new SportsTopicJumpParams();
        params.setSportTopicId("t1");
        PageJumper.openSportsTopic(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScheduleTopicActivity.class.getName(), intent.getComponent().getClassName());

        ScheduleTopicActivity activity = Robolectric.buildActivity(ScheduleTopicActivity.class, intent).setup().get();
        // The topic request is made after setup, so the test waits until the stub has recorded it
        // before reading its parameters.
        StubServerRule.await(() -> stub.find("/inott/sports/topic") != null);
        assertEquals("t1", stub.find("/inott/sports/topic").param("sportTopicId"));
        final RecyclerView topics = activity.findViewById(R.id.channel_sports_topic_rv);
        final RecyclerView dates = activity.findViewById(R.id.channel_sports_date_tab_rv);
        final RecyclerView filters = activity.findViewById(R.id.channel_sports_filter_rv);
        // Waits for the first reply to reach the adapter; counts read before this would be zero.
        StubServerRule.await(() -> topics.getAdapter().getItemCount() > 0);
        // Four games over four days: a date row before each game.
        assertEquals(4, dates.getAdapter().getItemCount());
        // Four games plus a date row before each gives 4 + 4 = 8 rows.
        assertEquals(8, topics.getAdapter().getItemCount());
        // "Clear all" plus the two game types.
        assertEquals(3, filters.getAdapter().getItemCount());
        // Only the presence of pageSize is checked, not its value.
        assertTrue(stub.find("/inott/sports/topic").params.containsKey("pageSize"));
    }

    @Test
    public void aFailedRefreshShowsNoErrorAndIsTriedAgain() throws Exception {
        ScheduleTopicActivity activity = openSchedule();
        final RecyclerView topics = activity.findViewById(R.id.channel_sports_topic_rv);
        StubServerRule.await(() -> topics.getAdapter().getItemCount() > 0);

        // The refresh five minutes later fails; five minutes after that it is asked again.
        stub.server.route("inott/sports/topic", request -> Reply.error("500", "busy"));
        // This count already includes the first load, so the waits below count refreshes on top of
        // it.
        final int loads = topicRequests();
        // Moving the main-looper clock on five minutes fires the scheduled refresh.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        StubServerRule.await(() -> topicRequests() == loads + 1);
        // The failure is handled on the main looper once its answer is posted, so the clock runs
        // on a minute at a time until the next refresh is asked.
        StubServerRule.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return topicRequests() >= loads + 2;
        });
        // The failure shows no dialog, and the eight rows of the first load stay in the list.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(8, topics.getAdapter().getItemCount());
    }

    /** Opens topic t1's schedule through its route. */
    private static ScheduleTopicActivity openSchedule() {
        SportsTopicJumpParams params = new SportsTopicJumpParams();
        params.setSportTopicId("t1");
        PageJumper.openSportsTopic(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ScheduleTopicActivity.class, intent).setup().get();
    }

    /**
     * Counts every recorded request to the topic path, the first load included, so callers compare
     * against a count taken earlier.
     */
    private int topicRequests() {
        int count = 0;
        for (stubserver.Request r : stub.server.received()) {
            if (r.path.equals("/inott/sports/topic")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aRefreshKeepsTheGameTypesTheUserUnchecked() throws Exception {
        ScheduleTopicActivity activity = openSchedule();
        final RecyclerView topics = activity.findViewById(R.id.channel_sports_topic_rv);
        final RecyclerView dates = activity.findViewById(R.id.channel_sports_date_tab_rv);
        final RecyclerView filters = activity.findViewById(R.id.channel_sports_filter_rv);
        StubServerRule.await(() -> topics.getAdapter().getItemCount() > 0);

        // MENU opens the filter; OK on "League" unchecks it: its two games and their dates go.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The filter list is laid out after MENU opens it, so the test waits for row 1 before
        // clicking it.
        StubServerRule.await(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // With League unchecked, four of the eight rows remain: two games and their two date rows.
        assertEquals(4, topics.getAdapter().getItemCount());
        assertEquals(2, dates.getAdapter().getItemCount());

        // The refresh five minutes later brings the same games; League stays unchecked.
        final FilterAdapter filterAdapter = (FilterAdapter) filters.getAdapter();
        // Keeps the item object from before the refresh. A different object at position 1 then
        // shows that the refreshed data reached the adapter.
        final FilterTypeItemBean league = filterAdapter.getItems().get(1);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        StubServerRule.await(() -> filterAdapter.getItems().get(1) != league);
        // The new League item arrives unchecked, so the user's choice is carried across the
        // reload.
        assertFalse(filterAdapter.getItems().get(1).isChecked());
        assertEquals(4, topics.getAdapter().getItemCount());
        assertEquals(2, dates.getAdapter().getItemCount());
    }

    @Test
    public void theFirstSlotsGamesArePostedWhenTheSecondSlotsShortReplyComesLast() throws Exception {
        // The calendar module's second topic answers after the first, with only two games.
        final ChannelModuleListBean module = new ChannelModuleListBean();
        // Two calendar slots, for topics t1 and t2.
        module.setVideoList(Arrays.asList(sportsVideo("t1"), sportsVideo("t2")));
        // Opened once slot 0 is stored, which holds back the t2 reply until then so it arrives
        // last.
        final CountDownLatch firstStored = new CountDownLatch(1);
        stub.server.route("/inott/sports/topic", request -> {
            // Requests other than t2 get the normal answer at once.
            if (!"t2".equals(request.param("sportTopicId"))) {
                return stub.server.answer("xinott/sports/topic", request);
            }
            // The t2 reply waits up to 30 seconds for the latch.
            firstStored.await(30, TimeUnit.SECONDS);
            Map<String, String> firstTwo = new LinkedHashMap<>(request.params);
            // A copy of the parameters with pageSize set to 2 makes the t2 answer hold only two
            // games; the original request map is left as it was.
            firstTwo.put("pageSize", "2");
            return stub.server.answer("xinott/sports/topic",
                    new stubserver.Request(request.method, request.path, firstTwo, request.body, request.headers));
        });
        SportDataSubscriber subscriber = new SportDataSubscriber();
        EventBusUtils.register(subscriber);
        try {
            // 7 is the unique id the posted event must carry back.
            new SportsDataLoader().loadSportsData(module, 7);
            // Slot 0 being filled means the t1 reply was stored; only then is t2 let go.
            StubServerRule.await(() -> module.getSportsItemList(0) != null);
            firstStored.countDown();
            StubServerRule.await(() -> subscriber.event != null);
            assertEquals(7, subscriber.event.getUniqueId());
            // Slot 0 keeps its four games and slot 1 stays null.
            assertEquals(4, subscriber.event.getChannelModule().getSportsItemList(0).size());
            assertNull(subscriber.event.getChannelModule().getSportsItemList(1));
        } finally {
            // Unregistering in finally takes the subscriber off the shared bus even when an
            // assertion fails.
            EventBusUtils.unregister(subscriber);
        }
    }

    /**
     * Builds a calendar entry whose jump id names the sports topic the loader asks the server for.
     */
    private static ChannelVideoModel sportsVideo(String topicId) {
        ChannelVideoModel video = new ChannelVideoModel();
        video.setJumpKind("32");
        video.setJumpId(topicId);
        video.setExpandParam("1");
        return video;
    }

    public static class SportDataSubscriber {
        /**
         * volatile because the event is written by the posting thread and read by the test's
         * polling thread.
         */
        volatile BuildChannelSportDataEvent event;

        @Subscribe
        public void onSportData(BuildChannelSportDataEvent event) {
            this.event = event;
        }
    }
}
