/*
 * Plays a sequence of mid-roll video ads in an overlay added to a host layout, reports playback
 * tracking, and sends a final completion event. Callers run initPlayer first, queue models with
 * addModel, then call startPlayOrigin; pauseAd, resumeAd and updateDisplayMode act on the running
 * ad. Each ad at adIndex may first play a companion stream, after which its main video plays with
 * start, quartile and complete tracking driven by a 500 ms handler poll. Player callbacks for
 * completion, first frame and error lead into advanceAd, which starts the next index or calls
 * finishAd, and finishAd reports the end type to the listener and tears everything down through
 * reset.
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

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ScaleController;
import com.cyvenor.tv.lib.scale.ScaleUtils;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdTab;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;
import com.cyvenor.tv.sdk.ad.util.AdUtils;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OriginAdVideoPlayer {
    private final String TAG = "OriginAdVideoPlayer";

    private Context context;

    private PlayerOverlay player;

    private Handler handler;
    private ViewGroup parentLayout;
    private ViewGroup adLayout;
    private ViewGroup playerLayout;
    private ViewGroup floatLayout;
    private View loadingView;

    private TrackingReporter reporter;
    private AdEventListener listener;

    /**
     * Queued ad models, at most one per show time because addModel evicts earlier entries with the
     * same show time; null until the first addModel and again after reset.
     */
    private List<OriginAdModel> adModels;
    /**
     * Index into the current model's origin and video info lists; -1 until startPlayOrigin sets it
     * to 0, and the tab lookups return null while it is negative.
     */
    private int adIndex = -1;
    private boolean started = false;
    /**
     * Milliseconds saved by pauseAd, used by resumeAd as the start position and then cleared.
     */
    private int resumePosition = 0;
    /**
     * True while the current ad's companion stream plays instead of its main video; it decides
     * what resumeAd restarts and what onVideoCompleted does next, and it suppresses start and
     * error tracking.
     */
    private boolean companionPlaying;
    /**
     * Set only when pauseAd actually paused a playing ad, so resumeAd does nothing otherwise.
     */
    private boolean adPaused;
    /**
     * Cleared at each startVideoAd and set by onPlayError; advanceAd reads it to choose end type 3
     * over 1 when the last ad finishes.
     */
    private boolean errorOccurred;
    private final float progressQuarter = 0.25f;
    private final float progressHalf = 0.5f;
    private final float progressThreeQuarter = 0.75f;
    /**
     * Next tracking threshold as a fraction of duration, moving 0.25, 0.5, 0.75, then 0 for all
     * reported; the exact float comparisons in checkProgressMarks hold because it is only ever
     * assigned those constants or 0.
     */
    private float progressMark = 0f;
    private final ScaleController layoutAdapter;
    private OriginAdModel currentModel;
    /**
     * Whole second at which progress tracking of the current main video began; pollProgress only
     * dispatches once playback passes it.
     */
    private int lastSecond;

    public OriginAdVideoPlayer() {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // that thread needs a Looper and both message types are handled on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLAYER_TIMER:
                        pollProgress();
                        break;

                    case SHOW_LOADING:
                        // onPlayStarted removes this message on the first frame, so the spinner
                        // appears only when the first frame takes longer than one second.
                        loadingView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
        layoutAdapter = new ScaleController();
    }

    /**
     * Must run before startPlayOrigin: it creates the player controller, inflates the ad layout
     * into parentLayout and wires the player views; without it player stays null and any start
     * ends through finishAd(4).
     */
    public void initPlayer(ViewGroup parentLayout, AdjustType adjustType,
            TrackingReporter reporter, AdEventListener listener) {
        this.parentLayout = parentLayout;
        this.reporter = reporter;
        this.listener = listener;

        context = AppContext.getContext();
        player = PlayerFactory.getInstance().createController();

        // Registers NullPlayerViewBuilder, whose four view builders all return null, with the
        // player function registry.
        FunctionRegistry.register(new NullPlayerViewBuilder());
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly, so layout params come from
        // parentLayout while adLayout itself is kept for reset to remove later.
        adLayout = (ViewGroup) inflater.inflate(R.layout.sdk_ad_origin_ad_layout, parentLayout, false);
        parentLayout.addView(adLayout);
        playerLayout = (ViewGroup) adLayout.findViewById(R.id.player_layout);
        floatLayout = (ViewGroup) adLayout.findViewById(R.id.player_float_layout);
        loadingView = adLayout.findViewById(R.id.origin_loading_layout);

        float[] rates = ScaleUtils.computeScale(adjustType != null ? adjustType.getRect() : null);
        layoutAdapter.attachTo(adLayout, rates);

        player.attachViews(playerLayout, floatLayout);
        // getDecoder returns the adjust type captured here; later display changes reach the player
        // through setAdjustType in updateDisplayMode instead.
        DefaultPlayerConfig playerConfig = new DefaultPlayerConfig() {
            @Override
            public AdjustType getDecoder() {
                return adjustType;
            }
        };
        player.setup(playerConfig, context);

        // In touch mode the framework's back container, if the ad layout contains it, becomes
        // visible and clickable as an on-screen back button.
        if (FeatureFlags.isTouchModeEnabled()) {
            View backView = adLayout.findViewById(
                    com.cyvenor.tv.sdk.playerframework.R.id.sdkplayer_loading_back_container);
            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With touch mode on, the back container sends a full back key press, down
                        // then up, through the ad layout.
                        BaseInputConnection inputConnection = new BaseInputConnection(adLayout, true);
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                });
            }
        }
    }

    /**
     * Null models are ignored; a new model replaces any queued model with the same show time, so
     * the last one added for a show time is what startPlayOrigin finds.
     */
    public void addModel(OriginAdModel model) {
        if (model == null) {
            return;
        }
        if (adModels == null) {
            adModels = new CopyOnWriteArrayList<>();
        }
        removeModelsByShowTime(model.getShowTime());
        adModels.add(model);
    }

    public void removeModelsByShowTime(int showTime) {
        if (adModels != null && adModels.size() > 0) {
            // Walks from the end so a removal never shifts entries not yet visited. Example:
            // [A(5), B(10), C(5)] with show time 5 checks C, B, A and leaves [B].
            for (int i = adModels.size() - 1; i >= 0; i--) {
                OriginAdModel originAdModel = adModels.get(i);
                if (showTime == originAdModel.getShowTime()) {
                    adModels.remove(originAdModel);
                }
            }
        }
    }

    /**
     * Marks the sequence started, resets to the first ad and picks the queued model for showTime;
     * the loop runs backwards, so with several matches the lowest index wins. With no queued
     * models currentModel stays as it was, and startVideoAd ends with finishAd(4) when it is null.
     */
    public void startPlayOrigin(int showTime) {
        started = true;
        adIndex = 0;
        if (adModels != null && adModels.size() > 0) {

            for (int i = adModels.size() - 1; i >= 0; i--) {
                OriginAdModel model = adModels.get(i);
                if (showTime == model.getShowTime()) {
                    currentModel = model;
                }
            }
        }
        Logger.d(TAG, "startPlayOrigin---> showTime: " + showTime + ",model:" + currentModel);
        startCurrentAd();
    }

    /**
     * Recomputes scaling for the new adjust type and applies it to both the ad layout and the
     * player, so the display mode can change while an ad plays.
     */
    public void updateDisplayMode(AdjustType adjustType) {
        float[] rates = ScaleUtils.computeScale(adjustType != null ? adjustType.getRect() : null);
        layoutAdapter.setScale(rates);
        if(player != null){
            player.setAdjustType(adjustType);
        }
    }

    /**
     * Saves the position only when the player is actually playing, then removes every pending
     * handler message, stopping the progress poll and any pending spinner.
     */
    public void pauseAd() {
        boolean isPlaying = player != null && player.isPlaying();
        Logger.d(TAG, "pauseAd: " + isPlaying);
        if (isPlaying) {
            adPaused = true;
            resumePosition = player.getCurrentPosition();
            pausePlayer();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts through startVideoAd with resumePlay true, so companionPlaying picks the companion
     * or main stream and playback starts at the saved millisecond position.
     */
    public void resumeAd() {
        Logger.d(TAG, "resumeAd: " + adPaused);
        if (adPaused) {
            adPaused = false;
            startVideoAd(true, resumePosition);
            resumePosition = 0;
        }
    }

    public boolean isOriginStarted() {
        return started;
    }

    /**
     * Both tab lookups return the entry at adIndex, or null when the model or list is missing, the
     * index is negative or it is past the end; three entries with adIndex 3 give null.
     */
    private OriginAdTab getOriginAdTab(OriginAdModel model) {
        if (model != null && adIndex >= 0) {
            if (model.getOriginInfos() != null && model.getOriginInfos().size() > adIndex) {
                return model.getOriginInfos().get(adIndex);
            }
        }

        return null;
    }

    private VideoAdTab getVideoAdTab(OriginAdModel model) {
        if (model != null && adIndex >= 0) {
            if (model.getVideoInfos() != null && model.getVideoInfos().size() > adIndex) {
                return model.getVideoInfos().get(adIndex);
            }
        }

        return null;
    }

    private OriginAdModel getCurrentModel() {
        return currentModel;
    }

    private class NullPlayerViewBuilder implements UiFunction {
        @Override
        public View buildPlayBackView(RelativeLayout rlPlayer) {
            return null;
        }

        @Override
        public View buildLoadingView(RelativeLayout rlPlayer) {
            return null;
        }

        @Override
        public View buildBufferView(RelativeLayout rlPlayer) {
            return null;
        }

        @Override
        public View buildMenuView(RelativeLayout rlPlayer) {
            return null;
        }
    }

    /**
     * Handler message codes; PLAYER_TIMER reposts itself every 500 ms once updateProgress starts
     * it.
     */
    private static final int PLAYER_TIMER = 100;
    private static final int SHOW_LOADING = 101;

    /**
     * Removes any queued timer first so only one poll is pending; otherwise each call would start
     * another 500 ms chain.
     */
    private void scheduleProgressCheck() {
        handler.removeMessages(PLAYER_TIMER);
        Message message = handler.obtainMessage();
        message.what = PLAYER_TIMER;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Stores the start position as the baseline second, checks the marks at once and starts the
     * poll. Example: position 12500 gives lastSecond 12.
     */
    private void updateProgress(int position) {
        lastSecond = position / 1000;
        dispatchProgress(lastSecond);
        scheduleProgressCheck();
    }

    /**
     * Dispatches only once playback is past the baseline second, and keeps rescheduling until
     * pauseAd, onVideoCompleted or reset removes the message.
     */
    private void pollProgress() {
        int position = getPositionSeconds();
        if (position > lastSecond) {
            dispatchProgress(position);
        }
        scheduleProgressCheck();
    }

    private void dispatchProgress(int currentSecond) {
        checkProgressMarks(currentSecond);
    }

    /**
     * Reports at most one quartile per call, then moves the threshold on, so crossing several
     * thresholds at once is reported over successive polls. Example: a 20 s total reports the
     * first quartile at second 5, the midpoint at 10 and the third quartile at 15, after which
     * progressMark 0 stops reports. A nonpositive duration or position skips the check.
     */
    private void checkProgressMarks(int currentSecond) {
        int totalSecond = getDurationSeconds();
        if (totalSecond <= 0 || currentSecond <= 0 || progressMark <= 0) {
            return;
        }
        if (currentSecond >= totalSecond * progressMark) {
            if (progressMark == progressQuarter) {
                reporter.reportMidAdFirstQuartile(getCurrentModel(), adIndex);
                progressMark = progressHalf;
            } else if (progressMark == progressHalf) {
                reporter.reportMidAdMidPoint(getCurrentModel(), adIndex);
                progressMark = progressThreeQuarter;
            } else if (progressMark == progressThreeQuarter) {
                reporter.reportMidAdThirdQuartile(getCurrentModel(), adIndex);
                progressMark = 0f;
            }
        }
    }

    private void startCurrentAd() {
        startVideoAd(false, 0);
    }

    /**
     * Validates the current ad first: a missing media file skips to the next ad, an invalid URL
     * reports VIDEO_NOT_SUPPORT and then skips, and a missing model or player ends the sequence
     * with end type 4. A fresh start with a valid companion URL plays the companion first,
     * otherwise the main video.
     */
    private void startVideoAd(boolean resumePlay, int position) {
        Logger.d(TAG, "dealStartVideoAd---> index: " + adIndex + " ,seekTo:" + position);
        if (currentModel != null && player != null) {
            errorOccurred = false;
            OriginAdTab originInfo = getOriginAdTab(currentModel);
            if (originInfo == null || originInfo.getVideoAdTab() == null
                    || originInfo.getVideoAdTab().getMediaFile() == null) {
                Logger.e(TAG, " error get ad info: null. index: " + adIndex);
                advanceAd();
                return;
            }
            String url = originInfo.getVideoAdTab().getMediaFile().getUrl();
            // The model's ad get timeout is passed on as duration, and playVideoAd multiplies it
            // by 1000 for the player info file size.
            int duration = currentModel.getAdGetTimeout();
            if (!AdUtils.isValidUrl(url)) {
                Logger.e(TAG, " error get ad info: url not valid. url: " + url + " ,index: " + adIndex);
                String msg = context.getString(R.string.sdk_ad_video_error_not_support);
                reporter.reportMidAdPlayError(getErrorUrl(), AdErrorCode.VIDEO_NOT_SUPPORT, msg, url, getCurrentModel());
                advanceAd();
                return;
            }

            String companionUrl = originInfo.getCompanionAdsTab() != null ? originInfo
                    .getCompanionAdsTab().getStaticResUrl() : null;

            // On resume companionPlaying still holds its value from before the pause, so the same
            // stream continues at position.
            if (resumePlay) {
                if (companionPlaying) {
                    playCompanionAd(companionUrl, position, duration);
                } else {
                    playMainVideo(originInfo.getVideoAdTab(), duration, position);
                }
            } else {
                if (AdUtils.isValidUrl(companionUrl)) {
                    companionPlaying = true;
                    playCompanionAd(companionUrl, position, duration);
                } else {
                    playMainVideo(originInfo.getVideoAdTab(), duration, position);
                }
            }
        } else {
            Logger.d(TAG, "dealStartVideoAd---> prepare error! index: " + adIndex);
            finishAd(4);
        }
    }

    /**
     * Companion playback skips the quartile setup, start report and progress polling that
     * playMainVideo performs.
     */
    private void playCompanionAd(String companionUrl, int position, int duration) {
        playVideoAd(companionUrl, position, duration);
    }

    /**
     * Runs after the companion ends and plays the main video of the same index from the video info
     * list; onVideoCompleted passes 0.
     */
    private void replayAd(int position) {
        OriginAdModel model = getCurrentModel();
        if (model != null) {
            playMainVideo(getVideoAdTab(model), model.getAdGetTimeout(), position);
        }
    }

    /**
     * A null tab or media file returns without playing. After playback is requested it re-arms
     * quartile tracking from the first quartile, reports start and begins polling from position.
     */
    private void playMainVideo(VideoAdTab adTab, int duration, int position) {
        if (adTab == null || adTab.getMediaFile() == null) {
            return;
        }
        String url = adTab.getMediaFile().getUrl();
        playVideoAd(url, position, duration);

        progressMark = progressQuarter;
        reporter.reportMidAdStart(getCurrentModel(), adIndex);
        updateProgress(position);
    }

    /**
     * An empty URL ends the whole sequence with end type 4. Otherwise it schedules the spinner for
     * one second later, reinstalls listeners bound to this URL and hands the player a PlayerInfo
     * whose start position is set only when positive.
     */
    private void playVideoAd(String url, int position, int duration) {
        Logger.d(TAG, "startVideoAdPlay---> " + url);
        if (StringUtils.isEmpty(url)) {
            finishAd(4);
            return;
        }
        handler.removeMessages(SHOW_LOADING);
        handler.sendEmptyMessageDelayed(SHOW_LOADING, 1000);
        registerListeners(url);
        PlayerInfo playerInfo = new PlayerInfo();

        if (position > 0) {
            playerInfo.setStartPosition(position);
        }
        playerInfo.setVideoType(PlayerUtils.ContentType.AD_MID);
        playerInfo.setPath(url);
        playerInfo.setFileSize((long) (duration * 1000));
        player.setPlayerInfo(playerInfo);
    }

    /**
     * Leaves companion mode and moves to the next index. Reaching the video info count finishes
     * with 3 if errorOccurred is set, else 1; a missing model or an empty or missing list finishes
     * with 4. Example: with two videos adIndex 1 becomes 2, equal to the size, so the sequence
     * ends.
     */
    private void advanceAd() {
        companionPlaying = false;
        if (currentModel != null && currentModel.getVideoInfos() != null) {
            int videoSize = currentModel.getVideoInfos().size();
            if (videoSize > 0) {
                adIndex++;
                boolean isLast = videoSize == adIndex;
                Logger.i(TAG, "isLast..." + isLast + ",videoSize:" + videoSize);
                if (isLast) {
                    if (errorOccurred) {
                        finishAd(3);
                    } else {
                        //过贴，正常结束
                        finishAd(1);
                    }
                } else {
                    startCurrentAd();
                }
                return;
            }
        }
        finishAd(4);
    }

    private int getPositionSeconds() {
        return player != null ? player.getCurrentPosition() / 1000 : 0;
    }

    /**
     * Player duration in seconds, falling back to the current video tab's duration while the
     * player reports none.
     */
    private int getDurationSeconds() {
        int total = player != null ? player.getDuration() / 1000 : 0;
        if (total <= 0) {
            total = 0;
            VideoAdTab tab = getVideoAdTab(getCurrentModel());
            if (tab != null) {
                total = tab.getDuration();
            }
        }

        return total;
    }

    /**
     * Stops all handler messages, detaches the ad layout, releases the player and clears models
     * and index, so a later start needs initPlayer again; listener and reporter are kept.
     */
    public void reset() {
        Logger.d(TAG, "reset---> mPlayer: " + player);
        handler.removeCallbacksAndMessages(null);
        if (parentLayout != null && adLayout != null) {
            parentLayout.removeView(adLayout);
            adLayout = null;
            parentLayout = null;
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
        adIndex = -1;
        currentModel = null;
        companionPlaying = false;
    }

    /**
     * After the companion, the main video of the same index plays from 0; after the main video,
     * completion is reported, polling stops and the next ad starts.
     */
    private void onVideoCompleted() {
        pausePlayer();
        if (companionPlaying) {
            companionPlaying = false;
            replayAd(0);
        } else {
            reporter.reportMidAdComplete(getCurrentModel(), adIndex);
            handler.removeMessages(PLAYER_TIMER);
            advanceAd();
        }
    }

    /**
     * Cancels a pending spinner and hides it; only the main video reports through reportMidAdSkip.
     */
    private void onPlayStarted() {
        handler.removeMessages(SHOW_LOADING);
        loadingView.setVisibility(View.GONE);
        if (!companionPlaying) {
            reporter.reportMidAdSkip(getCurrentModel(), adIndex);
        }
    }

    /**
     * Sets errorOccurred so advanceAd can end with type 3, pauses, and for the main video reports
     * to tracking and, except for error code 7002001, to the server error reporter; either way the
     * sequence moves on.
     */
    private void onPlayError(String url, int errorCode, String errorMsgDetail) {
        String errorMsg = context.getString(R.string.sdk_ad_video_error_msg_origin,
                String.valueOf(errorCode), errorMsgDetail);
        Logger.w("AdModule", "origin ad onPlayError---> " + errorMsg);
        errorOccurred = true;
        pausePlayer();
        if (!companionPlaying) {
            reporter.reportMidAdPlayError(getErrorUrl(), AdErrorCode.DEFAULT_PLAY_ERROR, errorMsg, url, getCurrentModel());
            int type = errorCode;
            if (type != 7002001) {
                reportError(url, errorMsg);
            }
        }
        advanceAd();
    }

    private String getErrorUrl() {
        VideoAdTab tab = getVideoAdTab(getCurrentModel());
        return tab == null ? null : tab.getErrorUrl();
    }

    /**
     * Reinstalled on every playVideoAd so the error callback carries the URL of the stream being
     * played; the pause listener's onCompletion is what signals the end of a stream here.
     */
    private void registerListeners(final String url) {
        player.setOnPauseListener(new PlayerCallback.OnPauseListener() {
            @Override
            public void onCompletion(Player player) {
                onVideoCompleted();
            }
        });
        player.setOnPreparedListener(new PlayerCallback.OnPreparedListener() {
            @Override
            public void onFirstFrame() {
                onPlayStarted();
            }
        });
        player.setErrorInterceptor(new PlayerCallback.ErrorInterceptor() {
            @Override
            public boolean onError(Player player, int errortype, String errorMsg) {
                onPlayError(url, errortype, errorMsg);
                return false;
            }
        });
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Dispatches before reset because reset clears currentModel, which supplies the request URL
     * sent with the end type.
     */
    private void finishAd(int endType) {
        String reqUrl = getCurrentModel() == null ? null : getCurrentModel().getReqUrl();
        dispatchEvent(AdEventType.EVENT_TYPE_AD_ORIGIN_COMPLETED, endType, reqUrl);
        reset();
    }

    /**
     * Params pass through as given; finishAd sends the end type followed by the request URL.
     */
    private void dispatchEvent(AdEventType type, Object... params) {
        Logger.d(TAG, "onEvent---> " + type.name());
        if (listener != null) {
            listener.onEvent(type, params);
        }
    }

    /**
     * Sends the given URL and description with a fixed error code to the shared error reporter.
     */
    private void reportError(String requestUrl, String errorDes) {
        ServerErrorObject.Builder errorObjectBuilder = new ServerErrorObject.Builder();
        errorObjectBuilder.buildRequestUrl(requestUrl);
        errorObjectBuilder.buildErrorCode("2010307");
        errorObjectBuilder.buildErrorMessage(errorDes);
        ErrorReporter.getInstance().reportServerError("", null, errorObjectBuilder.build());
    }

}
