/*
 * Plays a queue of mid-roll video ads inside a host view group, sends tracking reports, and tells
 * a listener when the break ends. init inflates the layout, creates the player and wires the
 * optional touch controls. addModel queues models keyed by show pre-time, and startMid picks the
 * model for one pre-time and plays its video tabs in order through startTab, playUrl and playNext.
 * Player callbacks drive completion, errors and first-frame handling, while a Handler tick
 * refreshes the countdown and the quartile reports. Pressing OK pauses playback and waits for a
 * pay result, which either ends the break or resumes from the saved position; each completion path
 * goes through completeAd, which dispatches the completed event and then calls reset.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.scale.ScaleController;
import com.cyvenor.tv.lib.scale.ScaleUtils;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.parse.model.MidAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;
import com.cyvenor.tv.sdk.ad.util.AdUtils;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public class MidAdVideoPlayer {
    private final String tag = "MidAdVideoPlayer";

    // player
    private PlayerOverlay player;
    /**
     * Index of the tab being played in currentModel's video list. It is -1 when idle, startMid
     * sets it to 0, and playNext increments it.
     */
    private int currentIndex = -1;

    // model
    private List<MidAdModel> adModels;
    /**
     * Chosen by startMid. It is not cleared there, so when no model matches it keeps its old
     * value; after reset that value is null, and startTab then completes with type 4.
     */
    private MidAdModel currentModel;

    // control
    private int totalDuration = 0;
    /**
     * Gates key handling and the visibility of the VIP tip.
     */
    private boolean controlEnabled = true;
    private boolean started = false;
    /**
     * Player position in milliseconds, captured by pause. resume passes it to startTab as the
     * start position and then clears it.
     */
    private int savedPosition = 0;
    /**
     * Set only when pause found an active media player, so resume restarts playback only after a
     * real pause.
     */
    private boolean paused;
    /**
     * Cleared at each startTab and set by onPlayError. Because of that, only an error on the final
     * tab makes playNext complete with type 3 instead of 1.
     */
    private boolean hasPlayError;

    // report
    private final float quarterProgress = 0.25f;
    private final float halfProgress = 0.5f;
    private final float threeQuarterProgress = 0.75f;
    private TrackingReporter adReporter;
    /**
     * Next quartile fraction waiting to be reported. playUrl sets it to 0.25; it then moves to 0.5
     * and 0.75, and 0 means no marks are left.
     */
    private float nextProgressMark = 0f;
    /**
     * Start position in whole seconds, recorded by onPlayPosition. Ticks report only once the
     * player is past it.
     */
    private int playedSeconds;

    // UI
    private Context context;
    private ViewGroup parentView;
    private ViewGroup rootView;
    private ViewGroup playerLayout;
    private ViewGroup playerFloatLayout;
    private View openVipTipLayout;
    private View loadingView;
    private TextView remainTimeView;

    private AdEventListener eventListener;

    /**
     * What 100 is the 500 ms progress tick. What 101 shows the loading view if no first frame
     * arrived within 1 s of playUrl. The no-argument Handler binds to the looper of the thread
     * that constructs this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: // progress tick
                    updateProgressTick();
                    break;
                case 101: // show loading
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before startMid, because it creates the player and views that later steps
     * dereference. type may be null.
     */
    public void init(ViewGroup parent, AdjustType type, boolean controlEnabled, TrackingReporter reporter, AdEventListener adEventListener) {
        parentView = parent;
        adReporter = reporter;
        eventListener = adEventListener;
        context = AppContext.getContext();

        player = PlayerFactory.getInstance().createController();
        // Registers a UiFunction whose four builders all return null, so no playback, loading,
        // buffer or menu view is supplied.
        FunctionRegistry.register(new NullViewBuilder());
        // Inflated with attachToRoot false and then added explicitly; reset later removes this
        // same rootView from parentView.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sdk_ad_mid_ad_layout, parent, false);
        parent.addView(rootView);

        playerLayout = (ViewGroup) rootView.findViewById(R.id.player_layout);
        playerFloatLayout = (ViewGroup) rootView.findViewById(R.id.player_float_layout);
        openVipTipLayout = rootView.findViewById(R.id.open_vip_tip_layout);
        loadingView = rootView.findViewById(R.id.mid_loading_layout);

        // A null type passes a null rect to computeScale.
        float scale[] = ScaleUtils.computeScale(type == null ? null : type.getRect());
        screenAdapter.attachTo(rootView, scale); // adjust layout

        remainTimeView = (TextView) rootView.findViewById(R.id.ad_remaind_time);

        this.controlEnabled = controlEnabled;
        setOpenVipTipVisible(this.controlEnabled);
        player.attachViews(playerLayout, playerFloatLayout);
        // The config's decoder is the AdjustType captured here. Later changes go through
        // updateLayout and setAdjustType instead.
        DefaultPlayerConfig config = new DefaultPlayerConfig() {
            @Override
            public AdjustType getDecoder() {
                return type;
            }
        };
        player.setup(config, context);

        // In touch mode the tip text changes, a tap on the tip acts like the OK key, and the back
        // container, if the layout has one, is shown and made clickable.
        if (FeatureFlags.isTouchModeEnabled()) {
            ((TextView) openVipTipLayout.findViewById(R.id.open_vip_tip_text)).setText(R.string.sdk_ad_vod_front_open_vip_tip_touch);
            openVipTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleOkPress();
                }
            });

            View backView = rootView.findViewById(com.cyvenor.tv.sdk.playerframework.R.id.sdkplayer_loading_back_container);
            if (backView != null) {
                BackButtonStyler.adjustBackButton(backView);
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Injects a DOWN/UP pair of KEYCODE_BACK through an input connection on
                        // rootView, so a tap is handled like a back key press.
                        BaseInputConnection connection = new BaseInputConnection(rootView, true);
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                });
            }
        }
    }

    /**
     * Keeps at most one model per show pre-time: any older model with the same pre-time is removed
     * before the new one is appended. The list is created lazily.
     */
    public void addModel(MidAdModel model) {
        if (adModels == null) {
            adModels = new CopyOnWriteArrayList<MidAdModel>();
        }
        removeModelByPreTime(model.getShowPreTime());
        adModels.add(model);
    }

    public void removeModelByPreTime(int preTime) {
        if (adModels != null) {
            if (adModels.size() > 0) {
                MidAdModel model;
                // Walks from the end so that removing an element does not shift indices still to
                // be visited.
                for (int i = adModels.size() - 1; i >= 0; i--) {
                    model = adModels.get(i);
                    if (preTime == model.getShowPreTime()) {
                        adModels.remove(model);
                    }
                }
            }
        }
    }

    /**
     * Sets started and index 0, picks the model whose pre-time matches, and starts its first tab
     * at position 0. Walking backwards, the last assignment lands on the lowest-index match.
     */
    public void startMid(int showPreTime) {
        started = true;
        currentIndex = 0;

        Logger.d(tag, "startPlayMid---> showPreTime: " + showPreTime);

        if (adModels != null && adModels.size() > 0) {
            MidAdModel model;
            for (int i = adModels.size() - 1; i >= 0; i--) {
                model = adModels.get(i);
                if (showPreTime == model.getShowPreTime()) {
                    currentModel = model;
                }
            }
        }
        startTab(0);
    }

    /**
     * Rescales the already attached layout and passes the new type to the player. The player may
     * be null after reset.
     */
    public void updateLayout(AdjustType type) {
        float[] scale = ScaleUtils.computeScale(type == null ? null : type.getRect());
        screenAdapter.setScale(scale);
        if (player != null) {
            player.setAdjustType(type);
        }
    }

    /**
     * Returns true only for a DOWN event of play-pause, D-pad center or enter, and only while
     * controls are enabled and a media player is active. UP events and other keys are never
     * consumed.
     */
    public boolean onKeyEvent(KeyEvent event) {
        boolean canceled = false;

        if (controlEnabled && player != null && player.hasMediaPlayer()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        canceled = handleOkPress();
                        break;
                    default:
                        break;
                }
            }
        }
        return canceled;
    }

    /**
     * The position is saved, and playback stopped, only when a media player is active. Clearing
     * every handler message always stops the progress tick and cancels a pending loading display.
     */
    public void pause() {
        boolean isCurrentPlay = player != null && player.hasMediaPlayer();
        Logger.d(tag, "pauseAd: " + isCurrentPlay);

        if (isCurrentPlay) {
            paused = true;
            savedPosition = player.getCurrentPosition();
            stopPlayer();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the current tab through startTab. The start event is therefore reported again and
     * quartile tracking restarts at 25%.
     */
    public void resume() {
        Logger.d(tag, "resumeAd: " + paused);

        if (paused) {
            paused = false;
            startTab(savedPosition);
            savedPosition = 0;
        }
    }

    public void setControlEnabled(boolean enabled) {
        controlEnabled = enabled;
        setOpenVipTipVisible(controlEnabled);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Returns null when the model is null, the index is negative, or the index is beyond the video
     * list.
     */
    private VideoAdTab getCurrentTab(MidAdModel model) {
        VideoAdTab tab = null;
        if (model != null && currentIndex >= 0
                && model.getVideoInfos() != null && model.getVideoInfos().size() > currentIndex) {
            tab = model.getVideoInfos().get(currentIndex);
        }
        return tab;
    }

    private MidAdModel getCurrentModel() {
        return currentModel;
    }

    private void setOpenVipTipVisible(boolean visible) {
        if (openVipTipLayout != null) {
            if (visible) {
                openVipTipLayout.setVisibility(View.VISIBLE);
            } else {
                openVipTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes itself after the first result, so each OK press handles one pay outcome. A pay
     * result of 1 counts as success; any other value, or a null result, counts as failure.
     */
    private BaseObserver<PayResultInfo> payObserver = new BaseObserver() {
        @Override
        public void onUpdate(Observable observable, Object arg) {
            onPayResult(observable, (PayResultInfo) arg);
        }

        public void onPayResult(Observable observable, PayResultInfo arg) {
            if (arg != null && 1 == arg.getPaySucResult()) {
                onPayCallback(true);
            } else {
                onPayCallback(false);
            }
            AdapterUserPayManager.getInstance().removePayResultObserver(MidAdVideoPlayer.this.payObserver);
        }
    };

    /**
     * Acts only while rootView exists, that is after init and before reset. It pauses, listens for
     * the pay result, dispatches the OK event, and returns true so the key is consumed.
     */
    private boolean handleOkPress() {
        boolean canceled = false;
        if (rootView != null) {
            pause();
            AdapterUserPayManager.getInstance().addPayResultObserver(payObserver);
            dispatchEvent(AdEventType.EVENT_TYPE_AD_MID_PRESS_OK_KEY);
            canceled = true;
        }
        return canceled;
    }

    /**
     * Success ends the break with type 2. Failure calls resume, which restarts playback only if
     * pause had set paused.
     */
    private void onPayCallback(boolean isSuccess) {
        Logger.d(tag, "dealOnPayCallback---> isSuccess:" + isSuccess + "," + savedPosition);
        if (isSuccess) {
            completeAd(2);
        } else {
            resume();
        }
    }

    /**
     * Removing any queued tick first keeps at most one tick pending.
     */
    private void scheduleProgressUpdate() {
        handler.removeMessages(100);
        Message msg = handler.obtainMessage();
        msg.what = 100;
        handler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Receives the start position in milliseconds; for example 12500 becomes 12 seconds. It
     * reports that second and then starts the tick loop.
     */
    private void onPlayPosition(int position) {
        playedSeconds = position / 1000;
        reportProgress(playedSeconds);
        scheduleProgressUpdate();
    }

    /**
     * Reports only when the player has moved past the start second, and keeps rescheduling until
     * pause or reset clears the handler.
     */
    private void updateProgressTick() {
        int currentPosition = getPlayerPosition();
        if (currentPosition > playedSeconds) {
            reportProgress(currentPosition);
        }
        scheduleProgressUpdate();
    }

    /**
     * Initialized at construction, so it already exists when init attaches it and when
     * updateLayout rescales it.
     */
    private final ScaleController screenAdapter = new ScaleController();

    /**
     * Remaining time is totalDuration minus the position in the current tab. For tabs of 15 s and
     * 10 s at index 0 and position 4, that gives 21, and updateRemainTime shows 20.
     */
    private void reportProgress(int position) {
        updateRemainTime(getRemainingTime(position));
        checkProgressEvents(position);
    }

    /* 播放进度上报 */
    private void checkProgressEvents(int seconds) {
        // Uses the player's duration, or the tab's declared one as a fallback. With a duration of
        // 20 s, the first quartile fires at 5 s and the midpoint at 10 s. At most one mark is
        // reported per call, so jumping past several marks reports them on successive ticks. The
        // equality checks hold because the mark is only ever assigned these exact constants.
        int duration = getDurationSec();
        if (duration <= 0 || seconds <= 0) {
            return;
        }
        if (nextProgressMark <= 0f) {
            return;
        }
        if (seconds >= (duration * nextProgressMark)) {
            if (nextProgressMark == quarterProgress) {
                adReporter.reportMidAdFirstQuartile(getCurrentModel(), currentIndex);
                nextProgressMark = halfProgress;
            } else if (nextProgressMark == halfProgress) {
                adReporter.reportMidAdMidPoint(getCurrentModel(), currentIndex);
                nextProgressMark = threeQuarterProgress;
            } else if (nextProgressMark == threeQuarterProgress) {
                adReporter.reportMidAdThirdQuartile(getCurrentModel(), currentIndex);
                nextProgressMark = 0f;
            }
        }
    }

    /**
     * Shows one second less than the computed remaining time, clamped at 0, formatted through a
     * string resource that is rendered as HTML.
     */
    private void updateRemainTime(int time) {
        if (context != null) {
            time -= 1;
            if (time < 0) {
                time = 0;
            }
            String source = context.getResources().getString(R.string.sdk_ad_vod_front_remaind_time, String.valueOf(time));
            remainTimeView.setText(ViewUtils.fromHtml(source));
        }
    }

    /**
     * position is in milliseconds. A tab that is missing or has no media file is skipped silently;
     * an invalid URL is reported as VIDEO_NOT_SUPPORT and skipped.
     */
    private void startTab(int position) {
        Logger.d(tag, "dealStartVideoAd---> index: " + currentIndex + " ,seekTo:" + position);

        if (currentModel == null || player == null) {
            Logger.d(tag, "dealStartVideoAd---> prepare error! index: " + currentIndex);
            completeAd(4);
            return;
        }

        hasPlayError = false;
        // Recomputed for each tab, so the countdown covers the current tab and all later ones.
        totalDuration = getTotalDuration();

        MidAdModel model = getCurrentModel();
        VideoAdTab tab = getCurrentTab(model);
        if (tab == null || tab.getMediaFile() == null) {
            Logger.e(tag, " error get ad info: null. index: " + currentIndex);
            playNext();
            return;
        }

        String url = tab.getMediaFile().getUrl();
        int timeout = model.getAdGetTimeout();
        if (!AdUtils.isValidUrl(url)) {
            Logger.e(tag, " error get ad info: url not valid. url: " + url + " ,index: " + currentIndex);
            String errorMsg = context.getString(R.string.sdk_ad_video_error_not_support);
            adReporter.reportMidAdPlayError(getErrorUrl(), AdErrorCode.VIDEO_NOT_SUPPORT, errorMsg, url, getCurrentModel());
            playNext();
            return;
        }

        playUrl(url, position, timeout);
        onPlayPosition(position);
    }

    /**
     * Sums the durations from currentIndex to the end and skips null tabs. For durations 15, 10
     * and 5 at index 1, it returns 15.
     */
    private int getTotalDuration() {
        int duration = 0;
        if (currentModel != null) {
            List<VideoAdTab> tabs = currentModel.getVideoInfos();
            if (tabs != null && tabs.size() > currentIndex) {
                for (int i = currentIndex; i < tabs.size(); i++) {
                    VideoAdTab tab = tabs.get(i);
                    if (tab != null) {
                        duration += tab.getDuration();
                    }
                }
            }
        }
        return duration;
    }

    /**
     * An empty URL completes with type 4. Otherwise the loading view is scheduled to appear after
     * 1 s, and onPlayPrepared cancels that.
     */
    private void playUrl(String url, int position, int timeout) {
        Logger.d(tag, "startVideoAdPlay---> " + url);

        if (StringUtils.isEmpty(url)) {
            completeAd(4);
            return;
        }

        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, 1000L);

        // Listeners are set again for each play so the error handler captures this tab's URL.
        registerPlayerListeners(url);

        PlayerInfo info = new PlayerInfo();
        if (position > 0) {
            info.setStartPosition(position);
        }
        info.setVideoType(PlayerUtils.ContentType.AD_MID);
        info.setPath(url);
        info.setFileSize((long) (timeout * 1000));
        player.setPlayerInfo(info);

        // Arms quartile tracking from 25% and reports the start for this tab index.
        nextProgressMark = quarterProgress;
        adReporter.reportMidAdStart(getCurrentModel(), currentIndex);
    }

    /**
     * Advances the index and ends the break when it reaches the list size. For example, with 2
     * videos, index 1 becomes 2, which equals the size, so the break completes with type 1, or 3
     * after an error on that tab. With no model or an empty list, it completes with type 4.
     */
    private void playNext() {
        boolean isLast = false;
        if (currentModel != null && currentModel.getVideoInfos() != null) {
            final int videoSize = currentModel.getVideoInfos().size();
            if (videoSize > 0) {
                ++currentIndex;
                isLast = videoSize == currentIndex;
                Logger.i(tag, "isLast..." + isLast + ",videoSize:" + videoSize);

                if (isLast) {
                    if (hasPlayError) {
                        completeAd(3);
                    } else {
                        completeAd(1);
                    }
                } else {
                    startTab(0);
                }
                return;
            }
        }
        completeAd(4);
    }

    private int getRemainingTime(int guard) {
        return totalDuration - guard;
    }

    /**
     * Position converted from milliseconds to whole seconds; 0 when there is no player.
     */
    private int getPlayerPosition() {
        return player != null ? player.getCurrentPosition() / 1000 : 0;
    }

    /**
     * Falls back to the tab's declared duration when the player reports 0 or less, for example
     * before it has prepared.
     */
    private int getDurationSec() {
        int duration = player != null ? player.getDuration() / 1000 : 0;
        if (duration <= 0) {
            VideoAdTab tab = getCurrentTab(getCurrentModel());
            duration = tab != null ? tab.getDuration() : 0;
        }
        return duration;
    }

    /**
     * Detaches the views, releases the player, clears the models and the selection. The listener
     * and reporter stay set, and init must run again before another break can play.
     */
    public void reset() {
        Logger.d(tag, "reset---> mPlayer: " + player);
        handler.removeCallbacksAndMessages(null);

        if (parentView != null && rootView != null) {
            parentView.removeView(rootView);
            rootView = null;
            parentView = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (adModels != null) {
            adModels.clear();
            adModels = null;
        }

        started = false;
        currentIndex = -1;
        currentModel = null;
    }

    /**
     * Stops the player, reports completion for this tab index, then advances to the next tab or
     * ends the break.
     */
    private void onPlayCompleted() {
        stopPlayer();
        adReporter.reportMidAdComplete(getCurrentModel(), currentIndex);
        playNext();
    }

    /**
     * Runs on the first frame. It cancels the pending loading message, hides the loading view, and
     * reports through reportMidAdSkip for this tab.
     */
    private void onPlayPrepared() {
        handler.removeMessages(101);
        loadingView.setVisibility(View.GONE);
        adReporter.reportMidAdSkip(getCurrentModel(), currentIndex);
    }

    /**
     * Marks the error, stops the player, sends the tracking error, and sends a server error report
     * unless the code is 7002001. It then moves on to the next tab, so one failed tab does not end
     * the break by itself.
     */
    private void onPlayError(String url, int code, String msg) {
        String errorMsg = context.getString(R.string.sdk_ad_video_error_msg_mid, String.valueOf(code), msg);
        Logger.w("AdModule", "mid ad onPlayError---> " + errorMsg);
        hasPlayError = true;
        stopPlayer();
        adReporter.reportMidAdPlayError(getErrorUrl(), AdErrorCode.DEFAULT_PLAY_ERROR, errorMsg, url, getCurrentModel());
        if (code != 7002001) {
            reportError(url, errorMsg);
        }
        playNext();
    }

    private String getErrorUrl() {
        VideoAdTab tab = getCurrentTab(getCurrentModel());
        return tab == null ? null : tab.getErrorUrl();
    }

    private void registerPlayerListeners(final String url) {
        player.setOnPauseListener(new PlayerCallback.OnPauseListener() {
            @Override
            public void onCompletion(Player mediaPlayer) {
                MidAdVideoPlayer.this.onPlayCompleted();
            }
        });
        player.setOnPreparedListener(new PlayerCallback.OnPreparedListener() {
            @Override
            public void onFirstFrame() {
                MidAdVideoPlayer.this.onPlayPrepared();
            }
        });
        player.setErrorInterceptor(new PlayerCallback.ErrorInterceptor() {
            @Override
            public boolean onError(Player mediaPlayer, int what, String error) {
                MidAdVideoPlayer.this.onPlayError(url, what, error);
                return false;
            }
        });
    }

    /**
     * Every builder returns null. Registered in init.
     */
    private static class NullViewBuilder implements UiFunction {
        @Override
        public View buildPlayBackView(RelativeLayout parent) {
            return null;
        }

        @Override
        public View buildLoadingView(RelativeLayout parent) {
            return null;
        }

        @Override
        public View buildBufferView(RelativeLayout parent) {
            return null;
        }

        @Override
        public View buildMenuView(RelativeLayout parent) {
            return null;
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * completeType: 1 all played, 2 paid to skip, 3 all played with errors, 4 could not play.
     */
    private void completeAd(int completeType) {
        // The request URL is read before reset clears currentModel, so this order matters. The
        // completion type and URL travel to the listener as event parameters.
        String reqUrl = getCurrentModel() == null ? null : getCurrentModel().getReqUrl();
        dispatchEvent(AdEventType.EVENT_TYPE_AD_MID_COMPLETED, completeType, reqUrl);
        reset();
    }

    /**
     * params are passed through unchanged; the OK-key event carries none.
     */
    private void dispatchEvent(AdEventType type, Object... params) {
        Logger.d(tag, "onEvent---> " + type.name());
        if (eventListener != null) {
            eventListener.onEvent(type, params);
        }
    }

    /**
     * Reports with the fixed code "2010307", the ad URL and the formatted description, passing an
     * empty string and null as the first two arguments.
     */
    private void reportError(String url, String description) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildRequestUrl(url);
        builder.buildErrorCode("2010307");
        builder.buildErrorMessage(description);
        ErrorReporter.getInstance().reportServerError("", null, builder.build());
    }
}
