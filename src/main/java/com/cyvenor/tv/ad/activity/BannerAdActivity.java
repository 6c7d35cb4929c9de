/*
 * Hosts a banner ad video in a player activity. isIntentValid builds a BannerPlayer, stores it in
 * the inherited player field, and loads it with a BannerAdVideoModel made from the activity's
 * BannerAdJumpParams. onNewIntent reloads the existing player when one was built. Key events reach
 * the player before the base activity. Back presses use a two-step exit: exitTipShown is set by
 * the first press and cleared by ExitHandler after 5 s. The lifecycle methods stop the player,
 * send a navigate event, and report page duration, sharing contentId and sessionId between them.
 */
package com.cyvenor.tv.ad.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.ad.R;
import com.cyvenor.tv.ad.model.BannerAdVideoModel;
import com.cyvenor.tv.ad.player.BannerPlayer;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BannerAdJumpParams;
import com.cyvenor.tv.sdk.playerframework.activity.BasePlayerActivity;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

import java.lang.ref.WeakReference;

/**
 * 类描述: Banner广告页面
 */
public class BannerAdActivity extends BasePlayerActivity {
    private static final String TAG = "BannerAdActivity";

    /**
     * Message code for ExitHandler to clear exitTipShown; ExitHandler ignores any other code.
     */
    private static final int RSET_PRE_EXIT = 17;

    /**
     * Captured when reportPageDuration runs with duration 0 and reused by later reports. If the
     * first report has a nonzero duration, it stays null.
     */
    private String sessionId;
    /**
     * Taken from the jump params id. When the params are null, the previous value, or null, is
     * kept.
     */
    private String contentId;

    private ExitHandler exitHandler;
    private String exitTip;
    /**
     * True from a first back press until the 5 s reset message runs, or until the second press
     * exits.
     */
    private boolean exitTipShown = false;
    /**
     * Set once createPlayer returns non-null, so that onNewIntent reloads that player instead of
     * building another.
     */
    private boolean hasInitPlayer = false;

    @Override
    public void applyFullScreenFlags() {
        // onBackPressed and onDestroy dereference exitHandler, so this method must have run before
        // either of them.
        exitHandler = new ExitHandler(this);
        exitTip = getString(R.string.ott_ad_player_str_exit_tip);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
    }

    private PlayerControl createPlayer() {
        BannerPlayer player = new BannerPlayer(this);
        return player;
    }

    /**
     * The intent argument is not read; the model is built from getJumpParams. With null params the
     * model keeps a null URL, which BannerPlayer.setVideoModel ignores, yet the result is still
     * true. It is false only if setVideoModel throws IllegalStateException.
     */
    private boolean startPlayer(Intent intent) {
        boolean initSuccess = true;
        BannerAdJumpParams jumpParams = getJumpParams(BannerAdJumpParams.class);
        if (jumpParams != null) {
            contentId = jumpParams.getId();
        }
        BannerAdVideoModel videoModel = new BannerAdVideoModel();
        videoModel.setJumpParams(jumpParams);

        try {
            player.setVideoModel(videoModel);
        } catch (IllegalStateException e) {
            Logger.error(TAG, " playerData error: invalid dataType");
            initSuccess = false;
        }
        return initSuccess;
    }

    @Override
    public boolean isIntentValid(Intent intent) {
        // Null intents give false. Otherwise, each call builds a new BannerPlayer, which adds its
        // own containers to the content view.
        boolean initSuccess = false;
        if (intent != null) {
            player = createPlayer();
            if (player != null) {
                hasInitPlayer = true;
                initSuccess = startPlayer(intent);
            }
        }
        return initSuccess;
    }

    @Override
    public void onBackPressed() {
        // True during automated monkey test runs, so those runs exit on the first press.
        boolean isUserAMonkey = ActivityManager.isUserAMonkey();
        Logger.info(TAG, "onBackPressed status : " + exitTipShown + ", isMonkey " + isUserAMonkey);

        // The first back press only shows a tip and arms a 5 s reset. A second press within those
        // 5 s exits. Monkey runs and touch builds exit on the first press.
        if (!exitTipShown && !isUserAMonkey && !FeatureFlags.isTouchModeEnabled()) {
            exitTipShown = true;
            MgtvToast.makeToast(this, exitTip, Toast.LENGTH_SHORT, R.drawable.ott_ad_banner_player_tip_icon).show();
            Message message = new Message();
            message.what = RSET_PRE_EXIT;
            // Only one reset is ever pending: while exitTipShown is true, presses take the else
            // branch.
            exitHandler.sendMessageDelayed(message, 5000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // BannerPlayer.stop also sets its paused flag, so a later resume reloads the model.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends a navigate request carrying the page name and the current contentId.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageName("IG");
        builder.setContentId(contentId);
        navigate(builder.build());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "intent ---- mHasInitPlayer: " + hasInitPlayer);
        setIntent(intent);
        // The boolean results of startPlayer and isIntentValid are not used here.
        if (hasInitPlayer) {
            startPlayer(intent);
        } else {
            isIntentValid(intent);
        }
    }

    @Override
    protected void reportPageDuration(long duration, boolean completed) {
        final PageJumpParams params = getJumpParams(PageJumpParams.class);
        if (params != null) {
            // Duration 0 marks the start of a visit, so a new session id is taken. Later reports
            // reuse it.
            if (duration == 0) {
                sessionId = DeviceInfo.getInstance().getSessionId();
            }

            String fpid = DeviceInfo.getInstance().getFpid();
            String fpos = DeviceInfo.getInstance().getFpos();
            String ftime = DeviceInfo.getInstance().getFpa();
            // The device-level value wins; the page params' fpa is used only when the device value
            // is empty.
            String fpa = StringUtils.isEmpty(ftime) ? params.getFpa() : ftime;
            PlaybackReport.Builder builder = new PlaybackReport.Builder();
            builder.setPageName("IG");
            builder.setSessionId(sessionId);
            builder.setFpa(fpa);
            builder.setFpos(fpos);
            builder.setFpid(fpid);
            builder.setContentId(contentId);
            builder.setDuration(String.valueOf(duration));
            // Encoded as "1" for completed and "2" otherwise.
            builder.setCompleted(completed ? "1" : "2");
            ReportManager.getInstance().get("http://ott.v1.data.example/dispatcher.do", builder.build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending reset message so that nothing runs for this activity after destroy.
        exitHandler.removeCallbacksAndMessages(null);
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        // The player gets the first chance. The base handler runs only when the player is null or
        // returns false.
        boolean ret = player != null ? player.interceptKey(keyEvent) : false;
        return ret || super.handleKeyEvent(keyEvent);
    }

    /**
     * Holds the activity weakly, so a queued 5 s message does not keep a finished activity alive.
     * It runs on the looper of the thread that created it.
     */
    private static class ExitHandler extends Handler {
        private WeakReference<BannerAdActivity> activityRef;

        public ExitHandler(BannerAdActivity activity) {
            this.activityRef = new WeakReference<BannerAdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RSET_PRE_EXIT:
                    Logger.info(TAG, " RSET_PRE_EXIT ");
                    // The activity may already be collected; in that case the reset is skipped.
                    BannerAdActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.exitTipShown = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
