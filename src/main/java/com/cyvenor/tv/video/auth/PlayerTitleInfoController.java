/*
 * Shows a title bar with the video title and an HH:mm clock over the player. The constructor
 * inflates and scales the layout and finds its two text views. buildPlayBackView adds the bar to
 * the player layout at a scaled height and starts ClockHandler, which redraws the clock every
 * minute and reschedules itself until cancel removes its messages. The other build methods return
 * the layout unchanged or null.
 */
package com.cyvenor.tv.video.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.video.R;

public class PlayerTitleInfoController implements UiFunction {
    private static final String TAG = "PlayerTitleInfoController";
    private ScaleTextView mTitleView;
    private ScaleTextView mClockText;
    private Context mContext;
    private Handler mHandler;
    /**
     * 60 * 1000 ms, one minute between clock redraws, matching the minute resolution of HH:mm.
     */
    private static final int TIME_INTERVAL = 60 * 1000;
    private static final String TIME_STYLE = "HH:mm";
    /**
     * Titles longer than 21 ems are cut with an ellipsis at the end.
     */
    private static final int TITLE_MAX_EMS = 21;
    private View mTitleLayout;
    private int mTitleLayoutHeight;

    public PlayerTitleInfoController(Context context) {
        mContext = context;
        // Inflated without a parent, so the view has no layout params until buildPlayBackView adds
        // it to a RelativeLayout.
        mTitleLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.briefvodplayer_title_layout, null);
        ScaleManager.getInstance().scaleView(mTitleLayout);
        // Created without a Looper argument, so it runs on the looper of the thread that builds
        // this controller.
        mHandler = new ClockHandler();
        initDimens();
        initView();
        Logger.d(TAG, "PlayerTitleInfoController init");
    }

    private void initDimens() {
        mTitleLayoutHeight = ScaleManager.getInstance()
                .scaleHeight(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.sdkplayer_seek_title_area_height));
    }

    private void initView() {
        if (mTitleLayout != null) {
            Logger.d(TAG, "initView");
            mTitleView = mTitleLayout.findViewById(R.id.vod_player_title);
            mTitleView.setMaxEms(TITLE_MAX_EMS);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mClockText = mTitleLayout.findViewById(R.id.vod_player_title_clock);
        } else {
            Logger.e(TAG, "initView error : mTitleLayout is null");
        }

    }

    public void updateTitle(String title) {
        // An empty title returns early, leaving both the title and the clock untouched.
        if (StringUtils.isStringEmpty(title)) {
            Logger.d(TAG, "updateTitle data is null -----");
            return;
        }
        if (null != mTitleView) {
            mTitleView.setText(title);
        }
        if (null != mClockText) {
            // The clock is refreshed here too, so it is current as soon as the title changes.
            mClockText.setText(TimeUtil.formatTime(TimeUtil.now(), TIME_STYLE));
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Always false, even after cancel.
     */
    public boolean isCancelled() {
        return false;
    }

    public void cancel() {
        if (null != mHandler) {
            // Passing null removes every pending clock message, which ends the self-rescheduling
            // loop until the next buildPlayBackView.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View buildLoadingView(RelativeLayout playerLayout) {
        return null;
    }

    @Override
    public View buildPlayBackView(RelativeLayout playerLayout) {
        // Returns the given layout unchanged, possibly null, when either view is missing.
        if (null == playerLayout || null == mTitleLayout) {
            Logger.e(TAG, "buildPlayBackView view is null");
            return playerLayout;
        }
        Logger.d(TAG, "buildPlayBackView");
        // addView must come first because it gives the detached view default RelativeLayout
        // params, and the cast below relies on them.
        playerLayout.addView(mTitleLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleLayout
                .getLayoutParams();
        params.height = mTitleLayoutHeight;
        mTitleLayout.setLayoutParams(params);
        if (null != mClockText) {
            mClockText.setText(TimeUtil.formatTime(TimeUtil.now(), TIME_STYLE));
        }
        if (null != mHandler) {
            // Pending ticks are removed first so repeated builds do not start a second loop. The
            // first tick comes one minute after the immediate update above.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
        }
        return playerLayout;
    }

    @Override
    public View buildMenuView(RelativeLayout playerLayout) {
        return playerLayout;
    }

    @Override
    public View buildBufferView(RelativeLayout playerLayout) {
        return playerLayout;
    }

    /**
     * Redraws the clock for every message it dispatches, whatever its what value, and posts the
     * next one a minute later, so a single message keeps the loop going.
     */
    private class ClockHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            if (null != mClockText) {
                mClockText.setText(TimeUtil.formatTime(TimeUtil.now(), TIME_STYLE));
            }
            sendEmptyMessageDelayed(0, TIME_INTERVAL);
        }

    }
}
