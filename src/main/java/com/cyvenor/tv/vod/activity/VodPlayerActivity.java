/*
 * Runs the primary full-screen player on top of BasePlayerActivity: applyFullScreenFlags takes the
 * first PlayerManager session and prepares the exit handler, isIntentValid builds the play data
 * and creates, attaches and feeds a PlayerSession, and lifecycle and key methods forward to that
 * session. A new intent only swaps fresh play data into the existing session once hasInitPlayer is
 * set; otherwise it repeats the full setup. Back needs two presses within 5 s unless the app runs
 * under a monkey test or in touch mode, and the real exit tears the session down and may open a
 * pending vod page. onDestroy releases the primary mode, cached images and a sticky card event.
 */
package com.cyvenor.tv.vod.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUiUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.playerframework.activity.BasePlayerActivity;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.card.PagerCardEvent;
import com.cyvenor.tv.vod.player.PlayerFactory;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.PlayerSession;
import com.cyvenor.tv.vod.player.VodPlayerDataManager;
import com.cyvenor.tv.vod.util.VodJumper;

import java.lang.ref.WeakReference;

/**
 * 1.使用框架 PlayerFramework <br>
 * 2.实现initPlayData，初始化播放数据<br>
 */
public class VodPlayerActivity extends BasePlayerActivity {
    /**
     * Posts the delayed message that clears exitTipShowing; its queued messages are dropped in
     * releasePlayer.
     */
    private ExitHandler exitHandler;
    /**
     * True from a first back press until RSET_PRE_EXIT arrives; while true, the next back press
     * exits.
     */
    private boolean exitTipShowing = false;
    private static final int RSET_PRE_EXIT = 17; // 重置二次返回退出状态消息
    /**
     * Created anew on each isIntentValid call and set to null once the exit path has destroyed it.
     */
    private PlayerSession playerSession;
    /**
     * The first PlayerManager session, set in applyFullScreenFlags; initPlayData writes its tags
     * without a null check, so applyFullScreenFlags has to run first.
     */
    private VodPlayerDataManager player;
    private String exitTip;
    private VodPlayerData playData;
    /**
     * Set once a session has its view initialised; it keeps isIntentValid from rebuilding play
     * data and lets onNewIntent choose between reusing the session and a full setup.
     */
    private boolean hasInitPlayer = false;

    @Override
    public void applyFullScreenFlags() {
        exitHandler = new ExitHandler(this);
        exitTip = getString(R.string.vod_player_str_exit_tip);
        player = PlayerManager.getInstance().getFirstSession();
        PlayerManager.getInstance().setMode(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setBackgroundDrawable(null);
        if (FeatureFlags.isTouchMode()) {
            SystemUiUtils.setBarsVisible(this, false);
        }
    }

    private PlayerSession createPlayer() {
        // contentView from the base class is handed to the factory together with a fixed key
        // string.
        return PlayerFactory.getInstance().createPlayer(this, contentView, "mgtv_vod_player_v2.0");
    }

    @Override
    public boolean isIntentValid(Intent intent) {
        // A null intent fails before any session is created.
        if (intent == null) {
            return false;
        }
        // Play data is built only before the first successful setup; later calls keep the current
        // playData.
        if(!hasInitPlayer)
            initPlayData();
        // A new session is created on every call, even when an earlier one exists.
        playerSession = createPlayer();
        boolean isValid = false;
        if (playerSession != null) {
            playerSession.attachActivity(this);
            playerSession.initPlayerView();
            hasInitPlayer = true;
            // The result is true only when a session exists and setVideoModel accepted playData.
            isValid = applyPlayData(intent);
        }
        return isValid;
    }

    /**
     * Returns false when no session exists or setVideoModel throws IllegalStateException, which is
     * logged rather than passed on.
     */
    private boolean applyPlayData(Intent intent) {
        boolean applyFlag = false;
        if (playerSession != null) {
            try {
                playerSession.setVideoModel(playData);
                applyFlag = true;
            } catch (IllegalStateException err) {
                Logger.error("VodPlayerActivity", " playerData error: invalid dataType");
            }
        }

        return applyFlag;
    }

    @Override
    protected void onResume() {
        PlayerManager.getInstance().setMode(false);
        super.onResume();
        if (playerSession != null) {
            playerSession.onResume();
        }
    }

    // The page lifecycle reaches the session here: it is no PlayerControl, so the base class
    // does not forward to it.
    @Override
    protected void onPause() {
        super.onPause();
        if (playerSession != null) {
            playerSession.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerSession != null) {
            playerSession.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        boolean status = ActivityManager.isUserAMonkey();
        Logger.info("VodPlayerActivity", "onBackPressed status : " + exitTipShowing + ", isMonkey " + status);
        // Example: a first press at 0 s shows the tip and queues RSET_PRE_EXIT for 5 s; a press at
        // 3 s takes this branch and exits, while a press at 6 s finds the flag cleared and shows
        // the tip again. Monkey runs and touch mode exit on the first press.
        if (exitTipShowing || status || FeatureFlags.isTouchMode()) {
            if (playerSession != null) {
                playerSession.startPlayback();
                playerSession.onPause();
                playerSession.onStop();
                playerSession.onDestroy();
                // Nulling the session after its own teardown makes the later onPause, onStop,
                // onDestroy and key forwarding skip it.
                playerSession = null;
            }
            super.onBackPressed();
            // Any pending params open another vod page after this page's own back handling.
            VodJumpParams params = VodJumper.takePendingParams();
            if (params != null) {
                PageJumper.playVodPage(params);
            }
        } else {
            exitTipShowing = true;
            MgtvToast.makeToast(this, exitTip, 0, R.drawable.vodplayer_tip_icon).show();
            // 5s内有效
            Message msg = new Message();
            msg.what = RSET_PRE_EXIT;
            exitHandler.sendMessageDelayed(msg, 5000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setMode(false) and setAdRunning(false) on the first session run before the base class
        // sees the intent.
        PlayerManager.getInstance().setMode(false);
        player.setAdRunning(false);
        super.onNewIntent(intent);

        Logger.info("VodPlayerActivity", "intent ---- mHasInitPlayer: " + hasInitPlayer);

        // From here getIntent returns the new intent, before initPlayData calls getJumpParams.
        setIntent(intent);
        //先设置页面参数
        initPlayData();

        // With a session already set up, the new play data goes straight to it; otherwise
        // isIntentValid creates one, and its result is ignored here.
        if (hasInitPlayer) {
            applyPlayData(intent);
        } else {
            // 未初始化过，重新执行初始化逻辑。
            isIntentValid(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the session and the player resources are released.
        super.onDestroy();
        if (playerSession != null) {
            playerSession.onDestroy();
        }
        releasePlayer();
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // The session gets each key first; the base class handles keys the session declines or
        // keys that arrive when no session exists.
        return playerSession != null && playerSession.dispatchKeyEvent(event) || super.handleKeyEvent(event);
    }

    /**
     * Static and holding only a WeakReference, so a message still queued for up to 5 s does not
     * keep a finished activity reachable; only RSET_PRE_EXIT is acted on.
     */
    private static class ExitHandler extends Handler {

        private WeakReference<VodPlayerActivity> activityRef;

        public ExitHandler(VodPlayerActivity activity) {
            activityRef = new WeakReference<VodPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RSET_PRE_EXIT:
                Logger.info("VodPlayerActivity", " RSET_PRE_EXIT ");
                VodPlayerActivity activity = activityRef.get();
                // If the activity has already been collected, the message is ignored.
                if (activity != null) {
                    activity.exitTipShowing = false;
                }
                break;
            default:
                break;
            }
        }
    }

    private void initPlayData() {
        VodJumpParams jumpParams = getJumpParams(VodJumpParams.class);
        if (!VodJumper.hasValidIds(jumpParams)) {
            Logger.error("VodPlayerActivity", "init error: invalid intent!");
            return;
        }

        Logger.info("VodPlayerActivity", "onInited finished : " + jumpParams.toString());
        // Only non-ad launches call takePendingParams here, and its result is discarded;
        // onBackPressed makes the same call and opens whatever it returns.
        if(jumpParams.getFromType() != VodJumpParams.FROM_TYPE_AD_JUMP) {
            VodJumper.takePendingParams();
        }

        // 初始化数据
        playData = new VodPlayerData();
        playData.setVodJumpParams(jumpParams);
        // Each tag uses the jump-param value unless it is empty, then the DeviceInfo value, as in
        // VodDynamicActivity.
        player.setChannelTag((StringUtils.isEmpty(jumpParams.getFpa())) ?
                DeviceInfo.getInstance().getFpa() : jumpParams.getFpa());
        player.setSourceTag((StringUtils.isEmpty(jumpParams.getFpn())) ?
                DeviceInfo.getInstance().getFpn() : jumpParams.getFpn());
        player.setExtraTag((StringUtils.isEmpty(jumpParams.getFpid())) ?
                DeviceInfo.getInstance().getFpid() : jumpParams.getFpid());

    }

    private void releasePlayer() {
        // Removing all queued messages keeps RSET_PRE_EXIT from reaching the handler after
        // destruction.
        exitHandler.removeCallbacksAndMessages(null);
        // Only the primary mode is released here; VodDynamicActivity releases the secondary one.
        PlayerManager.getInstance().release(PlayerManager.MODE_PRIMARY);
        ImageLoader.getInstance().clearMemoryCache(this);
        // Removing the sticky PagerCardEvent stops EventBus from delivering it to subscribers that
        // register later.
        EventBusUtils.removeStickyEvent(PagerCardEvent.class);
    }
}
