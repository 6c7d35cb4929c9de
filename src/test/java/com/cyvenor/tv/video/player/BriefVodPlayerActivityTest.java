/*
 * Robolectric tests for the partner-launch player, using StubServerRule for requests and
 * ServedMediaRule for media. The first test opens the player from a URI, waits for its texture
 * view, supplies a surface, and checks the start broadcast. It then waits for the partner receiver
 * to register and sends a pause broadcast, expecting a pause report in reply. The second test
 * opens a VIP title and expects two play-URL requests, one ticket request, a dialog and no data
 * source. The listening and sent helpers scan the application shadow's registered receivers and
 * sent broadcasts.
 */
package com.cyvenor.tv.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.playerframework.ServedMediaRule;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BriefVodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Request;

/** The partner-launch player: route, auth, play, its broadcasts in and out, and the VIP check. */
@RunWith(RobolectricTestRunner.class)
public class BriefVodPlayerActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * ServedMediaRule exposes the data sources the player was given, which the VIP test checks is
     * empty.
     */
    @Rule
    public ServedMediaRule media = new ServedMediaRule();

    @Test
    public void playsPartnerTitleAndAnswersBroadcasts() throws Exception {
        // What the program's start does: register the route tables.
        JumperConfig.configure(0, false);
        BriefVodJumpParams params = new BriefVodJumpParams();
        // The partId from the URI becomes the video_id of the play-URL request, as the assertion
        // below checks for 3001.
        params.buildByUri(Uri.parse("mgtvapp://vod/player?partId=3001"));
        PageJumper.openBriefVod(params);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BriefVodPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<BriefVodPlayerActivity> controller =
                Robolectric.buildActivity(BriefVodPlayerActivity.class, intent).setup();
        final View root = controller.get().getWindow().getDecorView();
        // Playback setup is asynchronous, so the test waits until a texture view appears in the
        // decor view.
        StubServerRule.await(() -> ServedMediaRule.findTexture(root) != null);
        assertEquals("3001", stub.find("/epg5/getVodPlayUrl_ftxjoy").param("video_id"));
        // The player receives a surface here, and the start broadcast is checked right after.
        ServedMediaRule.giveSurface(root);
        // sent returns null when no matching broadcast exists, so this line expects the start
        // broadcast to have been sent already.
        assertEquals("start", sent("com.cyvenor.video.send.player.event", "start").getStringExtra("type"));
        // The player listens to the partner once the first frame is shown.
        StubServerRule.await(() -> listening(app));

        // The partner pauses through its broadcast; the player reports the pause back.
        app.sendBroadcast(new Intent("com.cyvenor.video.receive.player.event").putExtra("type", "pause"));
        StubServerRule.await(() -> sent("com.cyvenor.video.send.player.event", "pause") != null);
        // Tears down the lifecycle in order, which should unregister the partner receiver.
        controller.pause().stop().destroy();
    }

    @Test
    public void vipTitleIsRefusedAfterTicketRefresh() throws Exception {
        JumperConfig.configure(0, false);
        BriefVodJumpParams params = new BriefVodJumpParams();
        params.buildByUri(Uri.parse("mgtvapp://vod/player?partId=3101"));
        PageJumper.openBriefVod(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(BriefVodPlayerActivity.class, intent).setup();

        // The VIP answer makes the player refresh its ticket and ask once more; billing is unpaid,
        // so the second answer is final and nothing is played.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        // Counts play-URL requests by path suffix. Exactly two are expected: the first answer,
        // then the retry after the ticket refresh.
        int auths = 0;
        for (Request r : stub.server.received()) {
            if (r.path.endsWith("getVodPlayUrl_ftxjoy")) {
                auths++;
            }
        }
        assertEquals(2, auths);
        assertNotNull(stub.find("/epg5/getTicketInfo_ftxjoy"));
        // No data source reached the player, so nothing was played.
        assertTrue(media.dataSources.isEmpty());
    }

    /**
     * The receiver is matched by the end of its class name, so no reference to its class is
     * needed.
     */
    private static boolean listening(Application app) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getName().endsWith("PlayerEventReceiver")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first broadcast, in send order, whose action and type extra both match, or null
     * when none does.
     */
    private static Intent sent(String action, String type) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction()) && type.equals(i.getStringExtra("type"))) {
                return i;
            }
        }
        return null;
    }
}
