/*
 * Builds the playback title bar and keeps it current. The constructor inflates a touch or
 * non-touch layout, scales it, caches its text views and creates a clock handler.
 * buildPlayBackView attaches the bar to a parent RelativeLayout at a fixed scaled height, writes
 * the current HH:mm time and starts the clock loop. That loop rewrites the clock every minute
 * until cancel clears the handler's queue. updateTitle, updateBitStream, switchQuality and
 * updateSpeedPlayTitle push video data, quality names and playback speed into the cached views,
 * while the loading, menu and buffer builders add nothing to the parent.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.sdk.playerframework.model.BitStream;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.lang.ref.WeakReference;

/**
 * 头部控制器
 */
public class PlayerTitleInfoController implements UiFunction {

    private static final String TAG = "PlayerTitleInfoController";
    /**
     * Width cap for the title in ems; longer titles are cut with an ellipsis at the end, as set up
     * in initView.
     */
    private static final int TITLE_MAX_EMS = 21;
    /**
     * Clock refresh period in milliseconds: 60000 ms is one minute, which matches the minute
     * resolution of TIME_STYLE.
     */
    private static final int TIME_INTERVAL = 60000;
    private static final String TIME_STYLE = "HH:mm";
    private ScaleTextView mTitleView;
    private ScaleTextView mBitSteamBtn;
    private ScaleTextView mClockText;
    /**
     * ClockHandler created in initView; it owns the repeating clock message, so cancel must be
     * called to stop it.
     */
    private Handler mHandler;
    /**
     * Bar height in scaled pixels, computed once by initDimens and applied in buildPlayBackView.
     */
    private int mTitleLayoutHeight;
    private ScaleTextView mSpeedPlayText;

    private Context mContext;
    private View mTitleLayout;

    /**
     * Order matters: the layout must exist and be scaled before initDimens and initView look up
     * its children and dimensions.
     */
    public PlayerTitleInfoController(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (FeatureFlags.isTouchModeEnabled()) {
            // Inflated with a null root, so the view gets no layout params here; buildPlayBackView
            // supplies them when it adds the bar to a parent.
            this.mTitleLayout = inflater.inflate(R.layout.sdkplayer_playback_title_view_touch, null);
        } else {
            this.mTitleLayout = inflater.inflate(R.layout.sdkplayer_playback_title_view, null);
        }
        mTitleLayout.setVisibility(View.VISIBLE);
        ScaleManager.getInstance().scaleView(mTitleLayout);
        mSpeedPlayText = (ScaleTextView) mTitleLayout.findViewById(R.id.vod_player_title_speed_play);
        initDimens();
        initView();
        Logger.d(TAG, "PlayerTitleInfoController init");
    }

    /**
     * Picks the touch or non-touch dimension to match the layout chosen in the constructor, then
     * scales it with the same ScaleManager used for the views.
     */
    private void initDimens() {
        if (FeatureFlags.isTouchModeEnabled()) {
            mTitleLayoutHeight = ScaleManager.getInstance().scaleHeight(
                    mContext.getResources().getDimensionPixelSize(R.dimen.sdkplayer_touch_seek_title_area_height));
        } else {
            mTitleLayoutHeight = ScaleManager.getInstance().scaleHeight(
                    mContext.getResources().getDimensionPixelSize(R.dimen.sdkplayer_seek_title_area_height));
        }
    }

    private void initView() {
        if (mTitleLayout != null) {
            Logger.d(TAG, "initView");
            this.mTitleView = (ScaleTextView) mTitleLayout.findViewById(R.id.sdkplayer_playback_title);
            this.mTitleView.setMaxEms(TITLE_MAX_EMS);
            this.mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            this.mBitSteamBtn = (ScaleTextView) mTitleLayout.findViewById(R.id.sdkplayer_playback_quality);
            this.mBitSteamBtn.setVisibility(View.VISIBLE);
            this.mClockText = (ScaleTextView) mTitleLayout.findViewById(R.id.sdkplayer_title_clock);
            // The back button is bound only in touch mode and only when the context is an
            // Activity, because bindBackButton takes an Activity.
            if (FeatureFlags.isTouchModeEnabled() && mContext instanceof Activity) {
                initBackView();
                ViewHelper.bindBackButton((Activity) mContext, mTitleLayout, 1.0f);
            }
        } else {
            Logger.e(TAG, "initView error : mTitleLayout is null");
        }
        // Created even when the layout is missing; mClockText is then null, the weak reference
        // holds null, and each tick skips the text update.
        mHandler = new ClockHandler(mClockText);
    }

    private void initBackView() {
        // Pins the title bar container to the left edge and vertical center; this only happens
        // when the container sits in a RelativeLayout, otherwise its params are left untouched.
        View containerLayout = mTitleLayout.findViewById(R.id.sdkplayer_playback_title_bar_container);
        if (containerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            containerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing when the model or its data is null. The title defaults to the video name. In
     * play mode 3 with a first-level id that is non-null and not "1" and an index of 0 or more, a
     * non-null clip name is joined to the info with one space. For example "Ep2" and "Part A" give
     * "Ep2 Part A". Mode 2 falls back to the video name.
     */
    public void updateTitle(VideoInfoModel videoInfo) {
        if (videoInfo == null) {
            Logger.d(TAG, "updateTitle data is null -----");
            return;
        }
        VideoInfoDataModel dataModel = videoInfo.getData();
        if (dataModel != null) {
            int playModel = VodPlayUtils.getPlayMode(dataModel);
            String titleStr = dataModel.getVideoName();
            //片段播放时标题显示小片名和信息
            if (playModel == 3 && dataModel.getFstlvlId() != null && !dataModel.getFstlvlId().equals("1")
                    && dataModel.getIndex() >= 0) {
                String clipName = dataModel.getClipName();
                String information = dataModel.getInfo();
                if (clipName != null) {
                    titleStr = clipName + " " + information;
                }
            }
            if (playModel == 2){
                titleStr = dataModel.getVideoName();
            }
            if (mTitleView != null) {
                mTitleView.setText(titleStr);
            }

            if (mBitSteamBtn != null) {
                String currentBitStreamStr = null;
                // The quality label is the name of the attach's default entry; when the attach or
                // its default is missing, BitStream.getString(1) supplies the text.
                if (dataModel.getAttach() != null && dataModel.getAttach().getDefault() != null) {
                    currentBitStreamStr = dataModel.getAttach().getDefault().getName();
                }
                if (currentBitStreamStr == null) {
                    mBitSteamBtn.setText(BitStream.getString(1));
                } else {
                    mBitSteamBtn.setText(currentBitStreamStr);
                }
            }

            if (mClockText != null) {
                // Refreshes the clock right away, so it is current without waiting for the next
                // handler tick.
                mClockText.setText(TimeUtil.formatTime(TimeUtil.now(), TIME_STYLE));
            }
        }
    }

    public void updateBitStream(QualityInfo definition) {
        if (definition != null && mBitSteamBtn != null) {
            mBitSteamBtn.setText(definition.getName());
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Reuses the bar's layout params if it has any, otherwise uses full width and wrap content. In
     * both cases the height is forced to mTitleLayoutHeight. The parent is returned even when
     * nothing was added.
     */
    @Override
    public View buildPlayBackView(RelativeLayout parentView) {
        if (parentView != null && mTitleLayout != null) {
            Logger.d(TAG, "buildPlayBackView");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = mTitleLayoutHeight;
            parentView.addView(mTitleLayout, layoutParams);

            if (mClockText != null) {
                mClockText.setText(TimeUtil.formatTime(TimeUtil.now(), TIME_STYLE));
            }

            if (mHandler != null) {
                // Clearing pending messages first keeps one clock loop running when this is called
                // more than once; without it each call would start another minute loop.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL);
            }

        } else {
            Logger.e(TAG, "buildPlayBackView view is null");
        }
        return parentView;
    }

    @Override
    public View buildLoadingView(RelativeLayout parentView) {
        return null;
    }

    /**
     * Returns false in every case; cancel does not change it.
     */
    public boolean isCancelled() {
        return false;
    }

    @Override
    public View buildMenuView(RelativeLayout parentView) {
        return parentView;
    }

    @Override
    public View buildBufferView(RelativeLayout parentView) {
        return parentView;
    }

    /**
     * Removes every pending clock message. ClockHandler re-posts only from dispatchMessage, so the
     * clock stays stopped until buildPlayBackView runs again.
     */
    public void cancel() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void switchQuality(QualityInfo quality) {
        if (mBitSteamBtn != null) {
            if (quality != null) {
                mBitSteamBtn.setText(quality.getName());
            }
        }
    }

    /**
     * A speed of exactly 1.0f clears and hides the label. Any other value, such as 1.5f, is turned
     * into "1.5" by String.valueOf, inserted into the speed tip string and rendered as HTML.
     */
    public void updateSpeedPlayTitle(float speed) {
        if (mSpeedPlayText != null) {
            if (speed != 1.0f) {
                mSpeedPlayText.setVisibility(View.VISIBLE);
                String content = getContext().getResources().getString(R.string.sdkplayer_playback_speed_play_tip, String.valueOf(speed));
                mSpeedPlayText.setText(ViewUtils.fromHtml(content));
            } else {
                mSpeedPlayText.setText("");
                mSpeedPlayText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, and holds the clock view only through a weak reference, so a pending message does
     * not keep the view alive. dispatchMessage is overridden, so every message, whatever its what
     * value, updates the text and schedules the next tick one minute later. The tick is
     * rescheduled even after the view has been collected.
     */
    private static class ClockHandler extends Handler {

        WeakReference<TextView> textRef;

        public ClockHandler(@NonNull TextView textRef) {
            this.textRef = new WeakReference<>(textRef);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (textRef.get() != null) {
                textRef.get().setText(TimeUtil.formatTime(TimeUtil.now(), TIME_STYLE));
            }
            this.sendEmptyMessageDelayed(0, TIME_INTERVAL);
        }
    }
}
