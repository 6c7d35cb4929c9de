/*
 * Tests of play-URL auth and the VIP prompts, run against the stub server. videoInfo fetches a
 * video info model; auth gives that model to a new AuthJobController on a bare activity, asks for
 * quality 2 and waits for onAuthDone. Other tests check that two overlapping requests report only
 * the later video, how BitStreamController picks the starting stream, and VipController's
 * preview-end prompt: its pay button and a confirm key pressed after it is put away.
 */
package com.cyvenor.tv.vod.player.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.channel.VideoInfoParams;
import com.cyvenor.tv.vod.data.model.CDNF1PenetrateData;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.network.VideoInfoRequest;
import com.cyvenor.tv.vod.player.controllers.callback.AuthListener;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-URL auth (epg5/getVodPlayUrl_v2) as the VOD player asks for it through AuthJobController,
 * the definition it asks for and the prompt shown when a VIP preview ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobControllerTest {
    /**
     * Serves the video info and auth answers and records the requests, so part_id can be read
     * back.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The same callback-into-array fetch as the other tests; a failed request is ignored and
     * leaves the model null, so the await keeps waiting.
     */
    private VideoInfoModel videoInfo(int videoId) throws Exception {
        final VideoInfoModel[] info = new VideoInfoModel[1];
        new VideoInfoRequest(new TaskCallback<VideoInfoModel>() {
            @Override
            public void onSuccess(NetworkResult<VideoInfoModel> result) {
                info[0] = result.getData();
            }

            @Override
            public void onFailure(RequestError error, String msg) {
            }
        }, new VideoInfoParams(videoId, -1)).execute();
        StubServerRule.await(() -> info[0] != null);
        return info[0];
    }

    private AuthInfo2 auth(int videoId) throws Exception {
        final AuthInfo2[] done = new AuthInfo2[1];
        // A fresh controller each time, so listeners from earlier calls cannot receive this
        // answer.
        AuthJobController controller = new AuthJobController(Robolectric.buildActivity(Activity.class).setup().get());
        controller.setAuthListener(new AuthListener() {
            @Override
            public void onAuthFailed(JobError jobError) {
            }

            @Override
            public void onAuthDone(AuthInfo2 authInfo) {
                done[0] = authInfo;
            }

            @Override
            public void onCdnData(CDNF1PenetrateData data) {
            }
        });
        // Quality 2 is the stream the other tests expect to be asked for first.
        controller.playWithInfo(videoInfo(videoId), null, new QualityInfo(2));
        StubServerRule.await(() -> done[0] != null);
        return done[0];
    }

    @Test
    public void videoOpenedWhileAnotherIsAuthorisingGetsOnlyItsOwnAuth() throws Exception {
        VideoInfoModel vipFilm = videoInfo(3101);
        VideoInfoModel episode = videoInfo(3001);
        final List<AuthInfo2> done = new ArrayList<>();
        // Counts CDN data callbacks, one per answer, since a dropped answer never reaches
        // onAuthDone.
        final int[] answers = {0};
        AuthJobController controller = new AuthJobController(Robolectric.buildActivity(Activity.class).setup().get());
        controller.setAuthListener(new AuthListener() {
            @Override
            public void onAuthFailed(JobError jobError) {
            }

            @Override
            public void onAuthDone(AuthInfo2 authInfo) {
                done.add(authInfo);
            }

            @Override
            public void onCdnData(CDNF1PenetrateData data) {
                answers[0]++;
            }
        });
        controller.playWithInfo(vipFilm, null, new QualityInfo(2));
        // The episode is asked for before the VIP film's answer has been handled, so the two
        // requests overlap.
        controller.playWithInfo(episode, null, new QualityInfo(2));
        // Both answers have come back once each has been reported to the CDN data listener.
        StubServerRule.await(() -> answers[0] == 2);
        // Two answers came back but only one finished; it is not a preview and has the full URL,
        // so it is the episode's and the film's answer was dropped.
        assertEquals(1, done.size());
        assertFalse(done.get(0).isPreview());
        assertTrue(done.get(0).getUrl(), done.get(0).getUrl().endsWith("media/sample.wav"));
    }

    @Test
    public void confirmKeyDoesNothingOncePreviewEndPromptAndItsTipArePutAway() throws Exception {
        AuthInfo2 info = auth(3101);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> actions = new ArrayList<>();
        VipController vip = new VipController(activity, new VipController.VipControllerListener() {
            @Override
            public void onVipAction(String eventId, String errorCode) {
                actions.add(eventId);
            }

            @Override
            public void onDismissRequest(boolean isCoupon) {
            }

            @Override
            public void onButtonClick(String action) {
                actions.add(action);
            }
        });
        FrameLayout host = new FrameLayout(activity);
        // showPreviewEnd returns true once the prompt is shown over the host.
        assertTrue(vip.showPreviewEnd(info.getAaaAuth().getAuthInfo(), host,
                new Rect(0, 0, 1920, 1080), false, false));
        // Back on the prompt leaves its tip, which offers the confirm key; a new auth puts it away.
        ShadowDialog.getLatestDialog().cancel();
        // Idling lets the cancel take effect before the dialogs are hidden.
        shadowOf(Looper.getMainLooper()).idle();
        vip.hideDialogs(host);
        // Hiding the dialogs must also remove the tip view from the host.
        assertEquals(0, host.getChildCount());

        // The key must not be consumed and must reach no listener; the message lists any action
        // that was sent anyway.
        assertFalse(vip.handleConfirmKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(actions.toString(), actions.isEmpty());
    }

    @Test
    public void freeEpisodeGetsFullPlayUrl() throws Exception {
        AuthInfo2 info = auth(3001);
        assertFalse(info.isPreview());
        assertTrue(info.getUrl(), info.getUrl().endsWith("media/sample.wav"));
        // The part id is sent as a string parameter; "" is the fallback when it is missing.
        assertEquals("3001", stub.find("/epg5/getVodPlayUrl_v2").param("part_id", ""));
    }

    @Test
    public void vipFilmPlaysOnlyAsPreviewOfServedLength() throws Exception {
        AuthInfo2 info = auth(3101);
        assertTrue(info.isPreview());
        // Thirty is the served preview length; the player test sees playback stop after 31 s.
        assertEquals(30, info.getPreviewDuration());
    }

    @Test
    public void startsInDefaultStreamThenInSavedChoiceWhenListed() throws Exception {
        VideoInfoDataModel data = videoInfo(3001).getData();

        // With nothing saved, the default stream 2 is chosen, together with its listed name.
        QualityInfo first = BitStreamController.resolveBitStream(data);
        assertEquals(2, first.getStream());
        assertEquals("高清", first.getName());

        // A saved choice the video lists is used as it is: 3 gives stream 3 with its own name.
        PlayerSettings.setQuality(new QualityInfo(3));
        QualityInfo saved = BitStreamController.resolveBitStream(data);
        assertEquals(3, saved.getStream());
        assertEquals("超清", saved.getName());

        // A saved stream the video lacks falls to the first listed one not above it.
        PlayerSettings.setQuality(new QualityInfo(5));
        // 5 is not listed, so the first listed stream not above it is chosen, which is 4.
        assertEquals(4, BitStreamController.resolveBitStream(data).getStream());
    }

    @Test
    public void previewEndPromptOpensPayPageForVipFilm() throws Exception {
        JumperConfig.configure(0, false);
        AuthInfo2 info = auth(3101);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] payAction = new String[1];
        VipController vip = new VipController(activity, new VipController.VipControllerListener() {
            @Override
            public void onVipAction(String eventId, String errorCode) {
            }

            @Override
            public void onDismissRequest(boolean isCoupon) {
            }

            @Override
            public void onButtonClick(String action) {
                payAction[0] = action;
            }
        });

        assertTrue(vip.showPreviewEnd(info.getAaaAuth().getAuthInfo(), new FrameLayout(activity),
                new Rect(0, 0, 1920, 1080), false, true));
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView text = prompt.findViewById(R.id.vodplayer_auth_tip_dialog_context);
        assertTrue(text.getText().toString().contains("星河往事"));
        // performClick returns true only when the button has a click listener; the prompt must
        // also close.
        assertTrue(prompt.findViewById(R.id.vodplayer_auth_tip_dialog_btn1).performClick());
        assertFalse(prompt.isShowing());

        // The player hands the action to SchemaJumper (DynamicPlayer.jumpByAction): the pay page.
        SchemaJumper.jumpWithSource(payAction[0], "10307", "3", "3101", "302");
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is named by string, so the test checks the pay page without relying on that
        // class.
        assertEquals("com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity", pay.getComponent().getClassName());
    }
}
