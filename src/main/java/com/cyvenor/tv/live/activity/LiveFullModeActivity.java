/*
 * Hosts a single LiveFragment in full mode and adds a press-twice back key to exit. Each intent,
 * whether the first one through isIntentValid or a later one through onNewIntent, builds a new
 * fragment whose arguments carry the player data and the full-mode flag, replacing the fragment
 * before it. Key events go to the fragment first, and its back requests arm a five-second window
 * in which a second back press closes the activity.
 */
package com.cyvenor.tv.live.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.util.JumpUtils;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.playerframework.activity.BasePlayerActivity;

import java.lang.ref.WeakReference;

/**
 * 直播电影制式Activity
 */
public class LiveFullModeActivity extends BasePlayerActivity {

    /**
     * Replaced on every loadFragment call. handleKeyEvent dereferences it, so it relies on
     * isIntentValid having already run.
     */
    private LiveFragment fragment;
    private String exitTip;

    /**
     * The handler keeps only a weak reference to the activity, so a delayed message does not hold
     * the activity alive.
     */
    private ExitHandler handler = new ExitHandler(this);

    /**
     * Set by the first back request and cleared by message 1 five seconds later.
     */
    private boolean exitPending = false;

    @Override
    public void applyFullScreenFlags() {
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        exitTip = getString(R.string.ottlive_str_exit_tip);
    }

    /**
     * Sets the layout and loads the fragment, then returns true, so every intent is accepted.
     */
    @Override
    public boolean isIntentValid(Intent intent) {
        setContentView(R.layout.ottlive_activity_full_mode);
        loadFragment(intent);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFragment(intent);
    }

    private void loadFragment(Intent intent) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new LiveFragment();
        fragment.registerEvent(backListener);
        final Bundle bundle = createArguments(intent);
        fragment.setArguments(bundle);

        transaction.replace(R.id.ottlive_video_fragment, fragment);
        transaction.commit();
    }

    private Bundle createArguments(Intent intent) {
        // The data source is chosen in this order: LiveJumpParams, then the intent extras; if that
        // data is invalid, the last played program; failing that, the channel at position 0, 0 of
        // the category list, which is not validated.
        final LiveJumpParams jumpParams = getJumpParams(LiveJumpParams.class);
        LivePlayerData livePlayerData;
        if (jumpParams == null) {
            final Bundle extras = intent.getExtras();
            livePlayerData = JumpUtils.parseMediaBundle(extras);
        } else {
            livePlayerData = JumpUtils.fromLiveJumpParams(jumpParams);
        }

        Bundle bundle;
        if (JumpUtils.isJumpDataValid(livePlayerData)) {
            bundle = toBundle(livePlayerData);
        } else {
            final LivePlayerData fromContext = LivePlayBillUtils.getLastPlayedProgram();
            if (JumpUtils.isJumpDataValid(fromContext)) {
                bundle = toBundle(fromContext);
            } else {
                CategoryChannelListModel context = LiveDataProvider.getInstance().getCategoryChannelList();
                CategoryChannelListModel.CategoryBean.ChannelsBean targetBean = LivePlayBillUtils.getChannelBean(context, 0, 0);
                bundle = toBundle(LivePlayBillUtils.toLivePlayerDataWithoutCategory(targetBean));
            }
        }
        return bundle;
    }

    private Bundle toBundle(LivePlayerData mLivePlayerData) {
        final Bundle bundle = new Bundle();
        final LivePlayerData livePlayerData = mLivePlayerData;
        bundle.putSerializable("LiveFragment_Data", livePlayerData);
        // This flag makes LiveFragment start its window controller in full mode.
        bundle.putBoolean("LiveFragment_Mode", true);
        return bundle;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return fragment.dispatchKeyEvent(event) || super.handleKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        navigate(LiveDataProvider.getInstance().getPlayerConfig());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending message 1 so the handler does not act after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static class ExitHandler extends Handler {

        private WeakReference<LiveFullModeActivity> activityRef;

        public ExitHandler(LiveFullModeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LiveFullModeActivity activity = activityRef.get();
                    if (null != activity) {
                        activity.exitPending = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The first request shows the exit tip and schedules message 1 after 5000 ms. A second request
     * before that message arrives calls the superclass onBackPressed. For example, presses at 0 s
     * and 3 s exit, while presses at 0 s and 6 s only show the tip twice.
     */
    private LiveFragment.BackListener backListener = new LiveFragment.BackListener() {
        @Override
        public void onBackRequested() {
            if (!exitPending) {
                exitPending = true;
                ToastUtils.showToast(LiveFullModeActivity.this, exitTip);
                Message exitMessage = new Message();
                exitMessage.what = 1;
                handler.sendMessageDelayed(exitMessage, 5000L);
            } else {
                LiveFullModeActivity.super.onBackPressed();
            }
        }
    };
}
