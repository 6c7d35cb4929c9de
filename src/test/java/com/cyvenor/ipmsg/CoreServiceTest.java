/*
 * Starts the service, then talks to it over UDP on loopback. It checks the entry reply, the device
 * list and the messages the service sends to the UI handler, and also that an asset copy works
 * without external storage.
 */
package com.cyvenor.ipmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvenor.ipmsg.adb.AdbUtils;
import com.cyvenor.ipmsg.data.Command;

import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The LAN remote-control service, driven by a UDP client on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private ServiceController<CoreService> controller;
    private DatagramSocket client;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildService(CoreService.class).create();
        // Port 0 lets the system pick a free local port, so runs don't collide. Only loopback is
        // used.
        client = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Without this 5 s timeout, a missing reply would block receive forever instead of failing
        // the test.
        client.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        client.close();
        controller.destroy();
    }

    private void send(int command, String extra) throws Exception {
        // The packet is colon-joined UTF-8 text: fixed header fields with the sender name MiBox,
        // then the command number and the extra.
        byte[] data = ("1:7:MiBox:device_sender:" + command + ":" + extra).getBytes(StandardCharsets.UTF_8);
        client.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), IpMessageConst.PORT));
    }

    @Test
    public void aDeviceComesOnlineIsAnsweredAndItsStatusReachesTheUi() throws Exception {
        final CoreService service = controller.get();
        final List<Message> ui = new ArrayList<>();
        service.setuiHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied, because the looper recycles the original Message once handleMessage
                // returns.
                ui.add(Message.obtain(msg));
            }
        });

        send(IpMessageConst.IPMSG_BR_ENTRY, "");
        DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
        // Blocks until the service answers, or throws after 5 s.
        client.receive(answer);
        IpMessageProtocol reply = new IpMessageProtocol(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
        assertEquals(IpMessageConst.IPMSG_ANSENTRY, reply.getCommandNo());
        // The device list is filled asynchronously, so the test waits instead of reading it at
        // once.
        StubServerRule.await(() -> !service.getDeviceList().isEmpty());
        assertEquals("127.0.0.1", service.getDeviceList().get(0).getAddress());
        // The sender called itself MiBox, yet the service is expected to list the name 小米盒子.
        assertEquals("小米盒子", service.getDeviceList().get(0).getName());

        send(IpMessageConst.IPMSG_SENDMSG, "{\"type\":\"playing\",\"data\":{\"videoId\":\"42\"}}");
        // The Command parsed from the sent JSON arrives as the obj of the message whose what is 4.
        // Its data map holds videoId "42".
        StubServerRule.await(() -> ui.stream().anyMatch(m -> m.what == 4));
        Command status = (Command) ui.stream().filter(m -> m.what == 4).findFirst().get().obj;
        assertEquals("42", status.data.get("videoId"));
        // A message with what 7 is also expected once the status has been delivered.
        assertTrue(ui.stream().anyMatch(m -> m.what == 7));
    }

    @Test
    public void anAssetIsCopiedIntoTheFilesWithoutExternalStorage() {
        // With external storage unmounted, the copy can only go into the app's own files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CoreService service = controller.get();

        AdbUtils.getAssetFile(service, "tvos_device_config.json");
        // getFileStreamPath points into the app's files directory. A length of 0 would also cover
        // a file that does not exist.
        assertTrue(service.getFileStreamPath("tvos_device_config.json").length() > 0);
    }
}
