/*
 * Plays a brief video-on-demand item in a full-screen player and adds a press-back-twice exit.
 * isIntentValid creates the player through createPlayer and passes the jump parameters to it in
 * startPlayer. Once playerInitialized is set, onNewIntent reuses that player. Back presses set
 * exitTipShown, ExitHandler clears it after a delay, and the event-bus subscription lets an
 * ExitActivityEvent close the screen.
 */
package com.cyvenor.tv.video.player;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.DeviceInfo.EventMessage;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BriefVodJumpParams;
import com.cyvenor.tv.sdk.playerframework.activity.BasePlayerActivity;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;
import com.cyvenor.tv.video.IntentSender;
import com.cyvenor.tv.video.R;
import com.cyvenor.tv.video.data.ExitActivityEvent;
import com.cyvenor.tv.video.data.PlayerData;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class BriefVodPlayerActivity extends BasePlayerActivity {

    private ExitHandler exitHandler;

    private boolean exitTipShown = false;
    private String exitTip;

    /**
     * Holds the activity weakly so a delayed message cannot keep a finished activity alive;
     * message 17 clears exitTipShown, which reopens the exit window.
     */
    private static class ExitHandler extends Handler {
        private WeakReference<BriefVodPlayerActivity> activityRef;

        public ExitHandler(BriefVodPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: {
                    Logger.d("BriefVodPlayerActivity", " RSET_PRE_EXIT ");
                    BriefVodPlayerActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.exitTipShown = false;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void applyFullScreenFlags() {
        // onBackPressed and onDestroy use exitHandler and exitTip, so both are set here, together
        // with the event-bus registration that onDestroy undoes.
        exitHandler = new ExitHandler(this);
        exitTip = getString(R.string.vod_player_str_exit_tip);
        EventBusUtils.register(this);
    }

    private PlayerControl createPlayer() {
        return new VodPlayerImpl(this);
    }

    private boolean playerInitialized;

    private boolean startPlayer(Intent intent) {
        // The video model comes from getJumpParams rather than the intent argument. If
        // setVideoModel throws IllegalStateException, the result is false and no start event is
        // sent.
        BriefVodJumpParams jumpParams = getJumpParams(BriefVodJumpParams.class);
        PlayerData playerData = new PlayerData();
        playerData.setJumpParams(jumpParams);
        boolean success = true;
        try {
            player.setVideoModel(playerData);
            IntentSender.sendPlayerEvent("start");
        } catch (IllegalStateException e) {
            success = false;
            Logger.error("BriefVodPlayerActivity", " playerData error: invalid dataType");
        }
        return success;
    }

    @Override
    public boolean isIntentValid(Intent intent) {
        boolean success = false;
        if (intent != null) {
            // A fresh player is created on each call; playerInitialized lets onNewIntent skip this
            // step later.
            player = createPlayer();
            if (player != null) {
                playerInitialized = true;
                success = startPlayer(intent);
            }
        }
        return success;
    }

    @Override
    public void onBackPressed() {
        boolean isUserAMonkey = ActivityManager.isUserAMonkey();
        Logger.d("BriefVodPlayerActivity", "onBackPressed status : " + exitTipShown + ", isMonkey " + isUserAMonkey);
        // The first press shows the tip and schedules a reset after 5000 ms, and a second press
        // before then exits. For example, presses at 0 s and 3 s exit, while presses at 0 s and 6
        // s show the tip twice. Monkey test runs go straight to super.onBackPressed.
        if (!exitTipShown && !isUserAMonkey) {
            exitTipShown = true;
            MgtvToast.makeToast(this, exitTip, 0).show();
            Message msg = new Message();
            msg.what = 17;
            exitHandler.sendMessageDelayed(msg, 5000L);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        EventMessage.NavigateRequestBuilder builder = new EventMessage.NavigateRequestBuilder();
        builder.setType("I");
        builder.setData("");
        navigate(builder.build());
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("BriefVodPlayerActivity", "intent ---- mHasInitPlayer: " + playerInitialized);
        // The new intent is stored before starting, so getIntent returns it from here on.
        setIntent(intent);
        if (playerInitialized) {
            startPlayer(intent);
        } else {
            isIntentValid(intent);
        }
    }

    @Subscribe
    public void exitByEvent(ExitActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Passing null drops every pending reset message, so none runs after destruction.
        exitHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // The player sees each key first; the base handler runs only when the player does not
        // consume it.
        return (player != null && player.interceptKey(event))
                || (super.handleKeyEvent(event));
    }
}
