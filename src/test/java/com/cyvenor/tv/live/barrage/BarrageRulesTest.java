/*
 * Exercises the barrage pieces one by one, without a broker. BarrageConfigManager turns a
 * hidden-icon config into a type filter that nulls lists in each cached response. BarrageBuffer
 * and BarrageQueue release bursts on a main-looper clock, and BarrageViewHelper shows a big gift
 * in one of two gift views. Time moves only through the Robolectric main looper, so the counts
 * depend on those classes' flush timing and on the idle durations chosen here.
 */
package com.cyvenor.tv.live.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LiveControlConfigModel;
import com.cyvenor.tv.live.data.model.barragemodel.OnlineMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;
import com.cyvenor.tv.live.ui.BigGiftView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.ui.widget.DanmakuView;

/** The barrage rules: the server's hidden types filter each message, and the queues cap bursts. */
@RunWith(RobolectricTestRunner.class)
public class BarrageRulesTest {

    /**
     * Builds a config with one hidden-icon bean per description given; no arguments give an empty
     * list.
     */
    private static LiveControlConfigModel hidden(String... descs) {
        List<LiveControlConfigModel.HiddenIconsBean> icons = new ArrayList<>();
        for (String desc : descs) {
            LiveControlConfigModel.HiddenIconsBean icon = new LiveControlConfigModel.HiddenIconsBean();
            icon.setIcon_desc(desc);
            icons.add(icon);
        }
        LiveControlConfigModel config = new LiveControlConfigModel();
        config.setHiddenIcons(icons);
        return config;
    }

    /**
     * A response with exactly one model of every type, so each assertion can tell a filtered list,
     * which comes back null, from a kept one.
     */
    private static BarrageResponseModel message() {
        BarrageResponseModel model = new BarrageResponseModel();
        model.setTxtMsgBarrageModels(Collections.singletonList(new TxtMsgBarrageModel()));
        model.setCallMsgBarrageModels(Collections.singletonList(new CallMsgBarrageModel()));
        model.setBigGiftBarrageModels(Collections.singletonList(new BigGiftBarrageModel()));
        model.setLittleGiftBarrageModels(Collections.singletonList(new LittleGiftBarrageModel()));
        model.setOnlineMsgBarrageModels(Collections.singletonList(new OnlineMsgBarrageModel()));
        return model;
    }

    @Test
    public void hiddenTypesAreFilteredUntilTheConfigGoesAway() {
        BarrageConfigManager manager = new BarrageConfigManager();
        // Hiding chat and online clears the text, call and online lists while both gift lists
        // stay, so chat covers call messages too, and online also hides the online count.
        manager.applyTypeFilter(manager.parseBarrageConfig(hidden("chat", "online")));
        BarrageResponseModel filtered = message();
        manager.cacheResponse(filtered);
        assertNull(filtered.getTxtMsgBarrageModels());
        assertNull(filtered.getCallMsgBarrageModels());
        assertNull(filtered.getOnlineMsgBarrageModels());
        assertNotNull(filtered.getBigGiftBarrageModels());
        assertNotNull(filtered.getLittleGiftBarrageModels());
        assertTrue(manager.isOnlineCountHidden());

        // Each new config replaces the old filter instead of adding to it: after hiding only gift,
        // text is kept again and the online count is no longer hidden.
        manager.applyTypeFilter(manager.parseBarrageConfig(hidden("gift")));
        BarrageResponseModel gifts = message();
        manager.cacheResponse(gifts);
        assertNull(gifts.getBigGiftBarrageModels());
        assertNotNull(gifts.getTxtMsgBarrageModels());
        assertFalse(manager.isOnlineCountHidden());

        // A null config lifts every filter.
        manager.applyTypeFilter(manager.parseBarrageConfig(null));
        BarrageResponseModel all = message();
        manager.cacheResponse(all);
        assertNotNull(all.getTxtMsgBarrageModels());
        assertNotNull(all.getBigGiftBarrageModels());
    }

    @Test
    public void burstsAreCappedButBigGiftsAreNot() {
        final List<Integer> counts = new ArrayList<>();
        // Records the size of each delivered batch in call order, texts and big gifts in one list,
        // so the delivery order is checked as well.
        BarrageBuffer buffer = new BarrageBuffer(new BarrageListenerAdapter() {
            @Override
            public void onTxtMsgReceived(List<TxtMsgBarrageModel> list) {
                counts.add(list.size());
            }

            @Override
            public void onBigGiftReceived(List<BigGiftBarrageModel> list) {
                counts.add(list.size());
            }
        }, new BarrageConfigManager());
        BarrageResponseModel burst = new BarrageResponseModel();
        List<TxtMsgBarrageModel> texts = new ArrayList<>();
        List<BigGiftBarrageModel> bigGifts = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            texts.add(new TxtMsgBarrageModel());
            bigGifts.add(new BigGiftBarrageModel());
        }
        burst.setTxtMsgBarrageModels(texts);
        burst.setBigGiftBarrageModels(bigGifts);
        // 25 texts and 25 big gifts go in as one response; after one second of looper time, the
        // first two batches are 10 texts, the cap, then all 25 big gifts uncapped.
        buffer.enqueueResponse(burst);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        buffer.release();
        // Only the first two recorded batches are compared, so any later flush of the remaining
        // texts does not matter.
        assertEquals("text then big gifts on the first flush", java.util.Arrays.asList(10, 25), counts.subList(0, 2));

        // Fourteen offers, then poll returns null until the queue's two-second flush; after it
        // exactly ten items come out, so one flush releases at most ten.
        BarrageQueue queue = new BarrageQueue();
        for (int i = 0; i < 14; i++) {
            queue.offer(new d());
        }
        assertNull("nothing before the 2 s flush", queue.poll());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        int polled = 0;
        while (queue.poll() != null) {
            polled++;
        }
        queue.clear();
        assertEquals(10, polled);
    }

    @Test
    public void bigGiftIsShownWithNoOtherBarrageWaiting() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BarrageViewHelper helper = new BarrageViewHelper(new DanmakuView(activity), activity, null);
        BigGiftView left = new BigGiftView(activity);
        BigGiftView right = new BigGiftView(activity);
        // The gift views are attached before initDanmaku, and the gift is queued before dispatch
        // starts, with no text or other barrage queued.
        helper.setGiftViews(left, right);
        helper.initDanmaku();
        // Fills a picture, a name, a type and a count of 1, the fields this test gives a big gift
        // to be shown.
        BigGiftBarrageModel gift = new BigGiftBarrageModel();
        gift.setA("http://img.example/a.png");
        gift.setPa("http://img.example/g.png");
        gift.setN("ann");
        gift.setTp("rose");
        gift.setCo(1);
        helper.enqueueBigGifts(Collections.singletonList(gift));
        helper.startDispatch();
        // Either view may be chosen, so the wait accepts whichever becomes visible.
        StubServerRule.await(() -> left.getVisibility() == View.VISIBLE || right.getVisibility() == View.VISIBLE);
        helper.destroy();
    }
}
