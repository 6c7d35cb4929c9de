package com.cyvenor.tv.live.barrage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import io.moquette.broker.Server;
import master.flame.danmaku.a.c;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The barrage job: a token from the stand-in server, the real Paho client on a local broker, and a
 * published text message drawn in the danmaku view.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageMqttTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Server broker;
    private int port;

    @Before
    public void startBroker() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(config);
        System.setProperty("live.mqtt.port", String.valueOf(port));
    }

    @After
    public void stopBroker() {
        System.clearProperty("live.mqtt.port");
        broker.stopServer();
    }

    private static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    @Test
    public void publishedMessageAppearsInTheDanmakuView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuView view = new DanmakuView(activity);
        final BarrageViewHelper helper = new BarrageViewHelper(view, activity, null);
        helper.initDanmaku();
        helper.startDispatch();
        final List<CharSequence> shown = new CopyOnWriteArrayList<>();
        view.setCallback(new c.a() {
            @Override
            public void a(d danmaku) {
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
        provider.applyOptions(new LiveOptsModel("1", "r2001"), new BarrageListenerAdapter() {
            @Override
            public void onTxtMsgReceived(List<TxtMsgBarrageModel> list) {
                helper.addTxtMessages(list);
            }
        }, new BarrageConfigManager());
        provider.onStart();
        StubServerRule.await(() -> !broker.listConnectedClients().isEmpty());
        assertEquals("r2001", stub.find("/provider/v1/token").param("key"));

        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
        publisher.connect();
        MqttMessage message = new MqttMessage(gzip("{\"1\":[{\"c\":\"hello live\"}]}"));
        message.setRetained(true);
        publisher.publish("live/r2001", message);
        publisher.disconnect();

        StubServerRule.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            return shown.contains("hello live");
        });
        provider.onResume();
        helper.destroy();
    }
}
