/*
 * Runs the barrage path end to end. MqttBarrageContentProvider fetches a token from the rule's
 * server for the room key, then passes text messages through the listener to BarrageViewHelper.
 * The DanmakuView callback records what the helper draws. The helper is initialised and
 * dispatching before the provider starts, so a message arriving early already has a view to reach.
 */
package com.cyvenor.tv.live.barrage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;
import com.cyvenor.tv.personal.UserJobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.a.c;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The barrage job: a token from the stand-in server, the real Paho client on the server's broker, and
 * a text message another viewer publishes drawn in the danmaku view.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageMqttTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void publishedMessageAppearsInTheDanmakuView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuView view = new DanmakuView(activity);
        final BarrageViewHelper helper = new BarrageViewHelper(view, activity, null);
        helper.initDanmaku();
        helper.startDispatch();
        // A copy-on-write list, so additions made from the view callback do not conflict with the
        // reads in the wait below.
        final List<CharSequence> shown = new CopyOnWriteArrayList<>();
        view.setCallback(new c.a() {
            @Override
            public void a(d danmaku) {
                // Records field b of each item handed to this callback; the wait below looks for
                // the published text among these values.
                shown.add(danmaku.b);
            }

            @Override
            public void a() {
            }

            @Override
            public void a(f timer) {
            }

            @Override
            public void b() {
            }
        });

        MqttBarrageContentProvider provider = new MqttBarrageContentProvider();
        // The options carry room key r2001, which must come back as the token request's key param;
        // each text list received is forwarded to the helper to be drawn.
        provider.applyOptions(new LiveOptsModel("1", "r2001"), new BarrageListenerAdapter() {
            @Override
            public void onTxtMsgReceived(List<TxtMsgBarrageModel> list) {
                helper.addTxtMessages(list);
            }
        }, new BarrageConfigManager());
        provider.onStart();
        StubServerRule.await(() -> stub.find("/provider/v1/token") != null);
        assertEquals("r2001", stub.find("/provider/v1/token").param("key"));

        // Another viewer's message, published until the app's subscription has it.
        StubServerRule.await(() -> {
            // Publishes inside the wait, so a message sent before the subscription is live is
            // simply sent again on the next round; the main looper is advanced 500 ms each round
            // so the helper's dispatch can draw.
            UserJobs.get(stub.server.baseUrl() + "stub/live/barrage?room=r2001&text=hello+live");
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shown.contains("hello live");
        });
        provider.onResume();
        helper.destroy();
    }
}
