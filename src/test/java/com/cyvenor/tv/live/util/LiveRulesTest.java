/*
 * Checks the live helpers on fixed inputs. LIST is parsed with fastjson into a two-category model
 * for the lookups, and programme lists are built around the current time. RollController runs
 * against the server with an EventBus subscriber catching its event, ErrorObjectFactory is fed
 * with and without a NetworkResult, and RepeatHandler ticks on the main looper. Each test builds
 * its own model or handler; the carousel test registers with the default EventBus and unregisters
 * in a finally block.
 */
package com.cyvenor.tv.live.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.controller.RollController;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.eventModel.CarouselCDNUrlEvent;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.report.ErrorObjectFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Rules the live jobs rest on: finding categories and channels, and rolling programmes by time. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Channel 1002 appears in both categories, paid in 101 and free in 102, and 102 also holds
     * activity 2001 of type 2 and the normal channel 1003; the lookups below rely on this order.
     */
    private static final String LIST = "{category:["
            + "{category_id:'101',name:'A',channels:[{id:'1001',type:'1',channel_flag:'1',payicon:'0'},"
            + "{id:'1002',type:'1',channel_flag:'0',payicon:'1'}]},"
            + "{category_id:'102',name:'B',channels:[{id:'1002',type:'1',channel_flag:'0',payicon:'0'},"
            + "{id:'2001',type:'2',payicon:'0'},{id:'1003',type:'1',channel_flag:'0',payicon:'0'}]}]}";

    /** The play list's times are China time, as the server sends them. */
    private static String china(long time) {
        // The fixed GMT+8 zone makes the string the same whatever the machine's default zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date(time));
    }

    /**
     * Formats in the default zone; programme times are given this way, unlike the carousel play
     * list.
     */
    private static String local(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    @Test
    public void categoryAndChannelLookup() {
        CategoryChannelListModel model = JSON.parseObject(LIST, CategoryChannelListModel.class);
        // The category decides between two entries of one channel; without a match the first wins.
        assertArrayEquals(new int[]{1, 0}, LivePlayBillUtils.findChannelPosition(model, "102", "1002"));
        // With the absent category 999, the first entry of 1002 wins, at category 0, row 1; the
        // exact lookup instead returns -1, -1 when no category matches.
        assertArrayEquals(new int[]{0, 1}, LivePlayBillUtils.findChannelPosition(model, "999", "1002"));
        assertArrayEquals(new int[]{-1, -1}, LivePlayBillUtils.findExactChannelPosition(model, "999", "1002"));

        // An activity channel is playable only where its category lists that activity id: 2001 is
        // in 102 but not in 101.
        LivePlayerData activity = new LivePlayerData();
        activity.setChannelType("channeltype_activity_live");
        activity.setCategoryId("102");
        activity.setActivityId("2001");
        assertTrue(CategoryListUtils.hasPlayableStream(model, activity));
        activity.setCategoryId("101");
        assertFalse(CategoryListUtils.hasPlayableStream(model, activity));

        // The next channel after the playing one is the next free normal live channel.
        LivePlayerData playing = LivePlayBillUtils.toLivePlayerData(model.getCategory().get(1).getChannels().get(0), "102");
        // Converting 102's first channel, 1002 of type 1, gives type_tv_live; the next free normal
        // channel after it skips activity 2001 and lands on 1003.
        assertEquals("type_tv_live", playing.getType());
        assertEquals("1003", LivePlayBillUtils.findRecommendedChannel(model, playing).getId());
        // A second parse of the same text compares equal; dropping 1003 from category 102 makes
        // the two lists differ.
        CategoryChannelListModel same = JSON.parseObject(LIST, CategoryChannelListModel.class);
        assertTrue(CategoryListUtils.isSameCategoryList(model, same));
        same.getCategory().get(1).getChannels().remove(2);
        assertFalse(CategoryListUtils.isSameCategoryList(model, same));
    }

    @Test
    public void channelIsFoundPastACategoryWithoutChannels() {
        // Category 100 has an empty channel list, so the lookup must pass over it to find 1001 in
        // 101.
        CategoryChannelListModel model = JSON.parseObject("{category:[{category_id:'100',name:'E',channels:[]},"
                + "{category_id:'101',name:'A',channels:[{id:'1001',type:'1',channel_flag:'1',payicon:'0'}]}]}",
                CategoryChannelListModel.class);
        LivePlayerData playing = new LivePlayerData();
        playing.setCategoryId("101");
        playing.setChannelId("1001");
        assertEquals("1001", LivePlayBillUtils.findChannelByState(model, playing).getId());
    }

    /**
     * Public, so EventBus can call onEvent; events are kept in arrival order.
     */
    public static class Events {
        final List<CarouselCDNUrlEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(CarouselCDNUrlEvent event) {
            received.add(event);
        }
    }

    /**
     * Builds a carousel item whose id and part id are the same, with times in GMT+8 and a url on
     * the server's dispatch path for that part.
     */
    private CarouselAuthModel.PlayListBean item(String id, long begin, long end) {
        CarouselAuthModel.PlayListBean item = new CarouselAuthModel.PlayListBean();
        item.setId(id);
        item.setPart_id(id);
        item.setPlay_time(china(begin));
        item.setEnd_time(china(end));
        item.setUrl(stub.server.baseUrl() + "live/dispatch?channel_id=1001&part_id=" + id);
        return item;
    }

    @Test
    public void programmeRollsOverByTime() throws Exception {
        long now = System.currentTimeMillis();
        List<CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean> programs = new ArrayList<>();
        // Three programmes: two hours back to one hour back, one hour back to one hour ahead, and
        // one to two hours ahead, each named by its start offset, so the current one is p-3600.
        for (long[] slot : new long[][]{{-7200, -3600}, {-3600, 3600}, {3600, 7200}}) {
            CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean program =
                    new CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean();
            program.setName("p" + slot[0]);
            program.setBegin_time(local(now + slot[0] * 1000));
            program.setEnd_time(local(now + slot[1] * 1000));
            programs.add(program);
        }
        assertEquals("p-3600", LivePlayBillUtils.getCurrentProgram(programs).getName());
        // now lies before the begin time now+1, so the status is not started.
        assertEquals(LivePlayBillUtils.PlayStatus.STATUS_NOT_START, LivePlayBillUtils.getStatusByTime(now, now + 1, now + 2));

        // The carousel list starts with a programme that is over: it is skipped for the one on air,
        // which plays from its offset.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Application app = RuntimeEnvironment.getApplication();
            RollController roll = new RollController(app);
            // The first item ended an hour ago, the second began a minute ago and the third starts
            // in an hour; the controller must skip to onair and report a play-next event whose url
            // has become the stream url for that part.
            roll.startPlayList(Arrays.asList(item("over", now - 7200000, now - 3600000),
                    item("onair", now - 60000, now + 3600000), item("next", now + 3600000, now + 7200000)), false);
            StubServerRule.await(() -> !events.received.isEmpty());
            CarouselCDNUrlEvent event = events.received.get(0);
            assertEquals(CarouselCDNUrlEvent.CarouselEventType.TYPE_PLAY_NEXT, event.getCarouselEventType());
            assertEquals("onair", event.getData().getPartId());
            assertTrue(event.getData().getPlayUrl().contains("live/stream.m3u8?channel_id=1001&part_id=onair"));
            // The offset is the minute since onair began, about 60000 ms; the bounds from 59000 to
            // 120000 leave room for time spent in the test.
            assertTrue("offset " + event.getCurrentDuration(), event.getCurrentDuration() >= 59000
                    && event.getCurrentDuration() < 120000);
            roll.stop();
        } finally {
            // Unregistered in finally so that a failed assertion leaves no subscriber on the
            // shared default bus.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void serverErrorIsBuiltWithOrWithoutANetworkResult() {
        // With no result, the server code is kept and the error code is the fixed 2010204.
        ServerErrorObject error = ErrorObjectFactory.buildServerErrorObject("-1", null);
        assertEquals("-1", error.getServerCode());
        assertEquals("2010204", error.getErrorCode());

        // With a result, each field comes from its own: the server's message travels as the
        // content type.
        NetworkResult<Object> result = new NetworkResult<>();
        result.setRequestUrl("http://api.example/live");
        result.setRequestMethod("get");
        result.setResponseBody("{errno:'2040348'}");
        result.setTraceId("t1");
        result.setContentType("unpaid");
        error = ErrorObjectFactory.buildServerErrorObject("2040348", result);
        assertEquals("http://api.example/live", error.getRequestUrl());
        assertEquals("get", error.getRequestMethod());
        assertEquals("{errno:'2040348'}", error.getResponse());
        assertEquals("t1", error.getTraceId());
        assertEquals("unpaid", error.getErrorMessage());
    }

    @Test
    public void repeatHandlerTicksOnceAnIntervalUntilStoppedInATick() {
        final int[] ticks = new int[1];
        // The interval is 1000 ms, and the third tick calls stop from inside onTick.
        RepeatHandler handler = new RepeatHandler(Looper.getMainLooper()) {
            @Override
            protected int getInterval() {
                return 1000;
            }

            @Override
            protected void onTick() {
                if (++ticks[0] == 3) {
                    stop();
                }
            }
        };
        handler.start();
        // Another runnable on the handler starts no second chain of ticks.
        handler.post(() -> { });
        // Two ticks in 1.5 s at a 1000 ms interval means the first comes without waiting and the
        // second at 1000 ms, with the extra runnable adding none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, ticks[0]);
        // Five more seconds give only one more tick, the third, because the stop called inside it
        // ends the chain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, ticks[0]);
        // No message with what 1 remains on the handler after the stop.
        assertFalse(handler.hasMessages(1));
    }
}
