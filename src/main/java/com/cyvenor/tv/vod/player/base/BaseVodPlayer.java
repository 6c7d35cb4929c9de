/*
 * Abstract video-on-demand player layer that runs one playback session from opening a video
 * through info loading, authorization, ads, first frame, buffering, seeking, errors and stop, and
 * reports each step. openVod checks the jump data, stops and releases any running media, resets
 * per-video state and asks the EPG loader for video info. The info callback fills the video data,
 * resume position, head and tail points and quality list, then playVideo hands the selected stream
 * to the play controller, whose auth callback stores the authorized stream. Listeners registered
 * in initPlayerView feed core-player events into shared flags and counters, which reportStop and
 * the heartbeat handler turn into reports before clearing them. Subclasses supply the UI reactions
 * through the abstract hooks.
 */
package com.cyvenor.tv.vod.player.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.player.gesture.VolumeBrightnessHelper;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.jumper.burrow.ServerBurrowTools;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.ad.api.OnMidAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.report.AdUrlReporter;
import com.cyvenor.tv.sdk.ad.vipskip.VipSkipAdInfo;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;
import com.cyvenor.tv.sdk.reporter.keys.IdPrefixes;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.sdk.templateview.card.CardListController;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.CDNF1PenetrateData;
import com.cyvenor.tv.vod.data.model.EPG.CardInitModel;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.auth.AAAAuthDataModel;
import com.cyvenor.tv.vod.data.model.auth.AuthInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.DefBean;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoPointModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.BitStreamController;
import com.cyvenor.tv.vod.player.controllers.DataCenterController;
import com.cyvenor.tv.vod.player.controllers.EpgJobController;
import com.cyvenor.tv.vod.player.controllers.HistoryJobController;
import com.cyvenor.tv.vod.player.controllers.PlayerTitleInfoController;
import com.cyvenor.tv.vod.player.controllers.ReportJobController;
import com.cyvenor.tv.vod.player.controllers.VipController;
import com.cyvenor.tv.vod.player.controllers.VodAdController;
import com.cyvenor.tv.vod.player.controllers.jobs.AuthJobResult;
import com.cyvenor.tv.vod.player.controllers.callback.AdStartInfo;
import com.cyvenor.tv.vod.player.controllers.callback.AuthListener;
import com.cyvenor.tv.vod.player.controllers.callback.CardListener;
import com.cyvenor.tv.vod.player.controllers.callback.InfoListener;
import com.cyvenor.tv.vod.player.controllers.playback.AdController;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.player.controllers.playback.PlayController;
import com.cyvenor.tv.vod.player.overlay.OverlayCallbacks;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.PlayedTimeRecorder;
import com.cyvenor.tv.vod.util.SmallWindowChecker;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Vod播放器
 */
public abstract class BaseVodPlayer extends BaseVodPlayer2 {
    private static final String TAG = "MgtvBaseVodPlayer";
    /**
     * Reason passed to releaseWithReason when the media is released; becomes CHANGE_DEFINITION on
     * a quality switch and COMPLETION at the end of a video.
     */
    protected PlayerUtils.PlaybackEvent playbackEvent = PlayerUtils.PlaybackEvent.STOP_PLAY;
    protected VideoInfoDataModel videoInfoData;
    protected VolumeBrightnessHelper gestureHandler = new VolumeBrightnessHelper();
    protected boolean showingPreviewPay = false;
    /**
     * True from onFirstFrame until reportStop clears it. It decides whether stop and history
     * reports are sent, which retry branch onVodError takes, and whether an error goes out as a
     * CDN F1 or F2 report.
     */
    protected boolean firstFrameShown = false;
    /**
     * Resume position in milliseconds, with -1 meaning none. It is filled from the jump play time
     * or stored history, from stopTime after a long pause, and is carried across a quality switch;
     * reportStop resets it to -1.
     */
    protected long historyPosition = -1;
    protected boolean paused;
    /**
     * Time stamp taken when the player switch listener pauses playback, 0 when cleared; compared
     * against getStopLimitTime to decide between a plain start and a full replay.
     */
    protected long pauseTime;
    /**
     * Set by the pay observer when a pay result arrives while isPaused is true, in place of
     * calling onPayFinished at once.
     */
    protected boolean pendingPlay;
    /**
     * Set to true by each openVod and to false by onPause; reportPlayRecord passes it on to the
     * load report.
     */
    protected boolean autoPlay = true;
    /**
     * End of the opening in milliseconds, taken from a type 1 point; -1 when the video has none.
     */
    protected int openingEndPosition = -1;
    /**
     * Retries made by onVodError for the current video, capped at 3; reset by openVod and after an
     * authorized quality switch.
     */
    protected int cdnRetryCount = 0;
    protected VipController payDialogController;
    /**
     * -1 after a reset; isVipMark treats 1, 2 and 3 as VIP.
     */
    protected int vipMark = -1;
    protected boolean isTrailer = false;
    /**
     * Player position in milliseconds captured when the coupon flow opens; reset to 0 for each new
     * video.
     */
    protected int couponPosition = 0;
    protected boolean paySucceeded;
    /**
     * Completed buffering episodes; the current value goes into each progress report as its index
     * before being incremented.
     */
    protected int bufferCount;
    protected long dragStartTime;
    protected long dragStartPos;
    /**
     * Number of finished seek drags reported so far; reportStop resets it.
     */
    protected int dragCount;
    protected boolean dragged;
    /**
     * 前贴广告相关
     */
    protected boolean frontAdPlaying;
    protected boolean midAdPlaying;
    protected PlayerConfig player;
    protected Activity activity;
    protected VodPlayerData playerData;
    protected AdController adController;
    protected BitStreamController bitStreamController;
    protected PlayController playController;
    protected HistoryJobController historyController;
    protected ReportJobController reportController;
    protected PlayerTitleInfoController infoController;
    protected BaseObserver<PayResultInfo> payResultObserver;
    protected EpgJobController vodInfoLoader;
    protected DataCenterController cardController;
    protected AuthInfo2 currentBitStream;
    protected VideoInfoModel videoInfoModel;
    /**
     * Stops showCouponDialog from opening a second coupon flow. It is set only when the coupon
     * count is above 0 and cleared by either coupon callback.
     */
    private boolean couponShowing = false;
    protected String title;
    /**
     * Tracks played time. It is committed on stop, error, completion and loading, exposed to the
     * ad SDK through adCallback, and also schedules adTimeoutTask.
     */
    private final PlayedTimeRecorder timer = new PlayedTimeRecorder();
    /**
     * Type 2 buffering stalls after the first frame since the last F2 report; the heartbeat and
     * reportStop set it back to 0.
     */
    private int bufferStallCount;
    private long bufferStartTime;
    private long firstFrameTime;
    private AAAAuthDataModel authDataModel;
    private long startTime;
    /**
     * Set by startPlayback after it has already saved history, so the next reportStop skips its
     * own history save once and clears the flag.
     */
    private boolean historyReportSkipped;
    protected boolean isPaused;
    private int heartBeatCount;
    /**
     * Set only by the fatal branch of onVodError; it suppresses the COMPLETE F2 report in
     * reportStop and is cleared by resetPlayState.
     */
    private boolean hasError;
    protected List<QualityInfo> qualityList;
    protected HeartBeatHandler heartBeatHandler = new HeartBeatHandler();
    /**
     * Once true, initVideoInfoData drops video info that arrives after onDestroy.
     */
    private boolean destroyed = false;
    /**
     * When true, onResumePlay sends the load report again after resuming.
     */
    protected boolean resumePending;
    /**
     * Set when a seek into the preview limit shows the preview-end dialog; onDismissRequest then
     * seeks to 0 before resuming and clears it.
     */
    private boolean pendingPreviewAuth = false;
    /**
     * Gives the ad SDK the core player, its position and the played time; the position is -1 when
     * there is no player.
     */
    protected VideoPlayAdCallback adCallback = new VideoPlayAdCallback() {
        @Override
        public int getCurVideoPos() {
            return loftPlayer == null ? -1 : loftPlayer.getCurrentPosition();
        }

        @Override
        public Player getCurVideoPlayer() {
            return loftPlayer;
        }

        @Override
        public void resetPlayedTime() {
            timer.resetPlayedTime();
        }

        @Override
        public long getCurPlayedTime() {
            return timer.getPlayedTime();
        }
    };

    public BaseVodPlayer(Context context, ViewGroup rootView) {
        super(context, rootView);
    }

    /**
     * Jumps to the VIP skip URL with source fields, using the video info held by PlayerManager
     * rather than videoInfoData; the clip id falls back to the playlist id when
     * StringUtils.equalsNull reports the clip id empty.
     */
    private void reportVipJump(String url) {
        String clipId = null;
        String videoId = null;
        VideoInfoModel videoInfo = PlayerManager.getInstance().getCurrentVideoInfo();
        if (videoInfo != null && videoInfo.getData() != null) {
            videoId = videoInfo.getData().getVideoId();
            clipId = StringUtils.equalsNull(videoInfo.getData().getClipId())
                    ? videoInfo.getData().getPlId() : videoInfo.getData().getClipId();
        }
        SchemaJumper.jumpWithSource(url, "10307", "3",
                videoId, clipId);
    }

    /**
     * When a first frame has been shown, saves the current position as history in seconds and
     * marks historyReportSkipped so the following reportStop does not save it a second time; ads
     * are reset with state 2 in every case. Example: a position of 125400 ms saves 125.
     */
    @Override
    public void startPlayback() {
        long ctTime = 0;
        if (firstFrameShown) {
            ctTime = getCurrentPosition();
            // A negative position from the player is clamped to 0 before it is saved.
            if (ctTime < 0) {
                ctTime = 0;
            }
            historyReportSkipped = true;
            // 存储历史观看记录
            historyController.addHistory(PlayerManager.getInstance().getVideoInfo(getPlayerType()),
                    ctTime / 1000, true);
        }
        adController.resetAds(2);
    }

    /**
     * Creates every controller and wires the listeners, so it must run before openVod, playVideo
     * or any callback, which use these fields mostly without null checks. loftPlayer is used right
     * after super.initPlayerView, so it must be non-null by then.
     */
    @Override
    public void initPlayerView() throws IllegalStateException {
        super.initPlayerView();
        payDialogController = new VipController(activity, payDialogListener);
        adController = loftPlayer.createPlayerController(activity, adClickListener);
        adController.setFrontAdStartInfo(frontAdCallback);
        playController = loftPlayer.createControllerView(activity);
        playController.setAuthListener(authListener);
        reportController = new ReportJobController(context);
        historyController = new HistoryJobController(context);
        infoController = new PlayerTitleInfoController(activity);
        vodInfoLoader = new EpgJobController(activity, infoListener);
        cardController = new DataCenterController(activity, cardListener);
        bitStreamController = new BitStreamController(activity, qualityListener);
        // Each listener below forwards one kind of core-player event into the matching hook of
        // this class; for example, the core player's onCompletion reaches CompletionListener
        // through setOnPauseListener.
        loftPlayer.setOnPauseListener(new CompletionListener());
        loftPlayer.addStateListener(new BufferingListener());
        loftPlayer.setOnPreparedListener(new FirstFrameListener());
        loftPlayer.setErrorHandler(new ErrorListener());
        loftPlayer.setSeekListener(new SeekBarListener());
        loftPlayer.setOnResetListener(new LoadingListener());
        loftPlayer.setOnReleaseListener(new ReadyListener());
        loftPlayer.setSwitchListener(new PlayerSwitchListener());
        loftPlayer.addEventListener(playerListener);
    }

    @Override
    public void onSourceCleared() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // reportStop runs unless the small window is disabled and resume is unsupported; since
        // supportsResume returns true here, the base class always reports.
        if (!SmallWindowChecker.isSmallWindowDisabled() || supportsResume()) {
            reportStop();
        }
        super.onStop();
    }

    /**
     * Skipped entirely while a quality pay flow is returning. Otherwise an ad that is playing is
     * resumed; failing that, a pause longer than getStopLimitTime replays through playVideo so the
     * stream is authorized again, and a shorter pause resumes normally.
     */
    protected void onResumePlay() {
        if (!bitStreamController.isFromQualityPay()) {
            if (adController != null && adController.isAdPlaying()) {
                Logger.i(TAG, "onResume ad");
                adController.resumeAd();
            } else {
                // After a stop that reset the player, the saved stop time becomes the resume
                // position for the replay.
                if (mIsRestOnStop) {
                    historyPosition = stopTime;
                }
                // Example: with a server limit of 600 s and a 45-minute stream the limit is
                // min(600000, 5400000) = 600000 ms, so an 11-minute pause replays while a 9-minute
                // pause resumes.
                if (isPaused && pauseTime > 0 && TimeUtil.now() - pauseTime > getStopLimitTime()) {
                    Logger.i(TAG, "onResumeToPlay dealReAuth!");
                    playVideo();
                } else {
                    super.onResume();
                }
            }
        }
        if (resumePending) {
            reportPlayRecord(true, videoInfoData);
        }
    }

    /**
     * 上报播放结束并统计播放时长
     */
    protected void reportStop() {
        // The played time is committed even when no frame was shown, while the play, history and
        // CDN reports are sent only after a first frame. The counters and the heartbeat are
        // cleared in every case.
        timer.commitElapsedTime();
        if (firstFrameShown) {
            long ctTime = TimeUtil.now();
            long curPlayPos = getCurrentPosition();
            if (curPlayPos < 0) {
                curPlayPos = 0;
            }
            Logger.d(TAG, "reportStop ctTime = " + curPlayPos);
            // Watch duration is the wall time since the first frame, in milliseconds.
            reportController.reportPlayEvent(ctTime - firstFrameTime, 0, curPlayPos,
                    VodPlayUtils.isAutoPlay(playerData), isTrailer, getPlayPage());
            if (!historyReportSkipped) {
                // 存储历史观看记录
                historyController.addHistory(
                        PlayerManager.getInstance().getVideoInfo(getPlayerType()),
                        curPlayPos / 1000, true);
            } else {
                historyReportSkipped = false;
            }
            // Clearing the flag here makes a second reportStop call before the next first frame
            // send no reports at all.
            firstFrameShown = false;
            if (!hasError) {
                reportController.reportCdnF2(bufferStallCount, getCurrentPosition(),
                        ReportType.COMPLETE_REPORT, "200", getPlayerTypeCode());
            }
        }
        historyPosition = -1;
        dragCount = 0;
        bufferCount = 0;
        heartBeatCount = 0;
        bufferStallCount = 0;
        // Drops any pending heartbeat, so no five-minute report fires after the stop.
        heartBeatHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Set before the rest of teardown so that late info callbacks already see it.
        destroyed = true;
        if (qualityList != null) {
            qualityList.clear();
        }
        timer.cancelDelayedTask();
        super.onDestroy();
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        // The root view is found in the new activity each time one is attached.
        setRootView(findRootView(activity));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (gestureHandler != null) {
            gestureHandler.cancelKeyEvents();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Later load reports record that playback was no longer automatic.
        autoPlay = false;
    }

    protected void openPlayer(PlayerInfo playerInfo) {
        // Start stamp that onFirstFrame subtracts to measure the delay to the first frame.
        startTime = TimeUtil.now();
        if (loftPlayer != null) {
            loftPlayer.setPlayerInfo(playerInfo);
            reportController.reportInitEvent();
        }
    }

    protected void openVod(IBasicVideoModel model, ViewGroup rootView,
            PlayerUtils.PlaybackEvent eventOperated)
            throws IllegalStateException {
        // Throws IllegalStateException when the model is not a VodPlayerData or when its jump
        // params lack valid ids; nothing is released or reset in those cases.
        if (!(model instanceof VodPlayerData)) {
            throw new IllegalStateException();
        }
        if (((VodPlayerData) model).isClearCache()) {
            PlayerManager.getInstance().clearCardModels();
        }
        if (!VodJumper.hasValidIds(((VodPlayerData) model).getVodJumpParams())) {
            throw new IllegalStateException();
        }
        Logger.i(TAG, "KPI_TAG open vod begin !!!");
        // Stop is reported before the release so that the position and first-frame state are still
        // read from the live media.
        if (loftPlayer.hasMediaPlayer() || loftPlayer.isPrepared()) {
            reportStop();
            loftPlayer.releaseWithReason(eventOperated);
        }
        // Ads, cards, VIP mark, coupon position, title and error flag are cleared before the new
        // data is stored.
        resetPlayState();
        attachToGroup(rootView);
        currentBitStream = null;
        videoInfoModel = null;
        videoInfoData = null;
        authDataModel = null;
        if (qualityList != null) {
            qualityList.clear();
        }
        playerData = (VodPlayerData) model;
        // Runs after playerData is assigned because it reads, and may replace, its jump params.
        handleHistory();
        openingEndPosition = -1;
        cdnRetryCount = 0;
        autoPlay = true;
        // Loading is asynchronous; the flow continues in onVideoInfo through infoListener.
        vodInfoLoader.fetchVideoInfo(playerData);
    }

    /**
     * Requests the VIP skip ad for the current video, sending empty ids when no video data is
     * loaded yet.
     */
    protected void updateAdInfo() {
        String clipId = "";
        String playListId = "";
        String fstlvlId = "";
        String seriesId = "";
        if (videoInfoData != null) {
            clipId = videoInfoData.getClipId();
            playListId = videoInfoData.getPlId();
            fstlvlId = videoInfoData.getFstlvlId();
            seriesId = videoInfoData.getVideoId();
        }
        if (adController != null) {
            adController.requestVipSkipAd(clipId, playListId, fstlvlId, seriesId);
        }
    }

    /**
     * Returns the longest pause that may still resume in place: the server limit in seconds times
     * 1000, capped at twice the stream duration, with a 5-minute duration assumed when none is
     * known. Example: with no stream and a server limit of 1800 s, min(1800000, 2 × 300000) =
     * 600000 ms.
     */
    private int getStopLimitTime() {
        int duration = currentBitStream != null ? currentBitStream.getDuration() * 1000 : 0;
        if (duration <= 0) {
            duration = 5 * 60 * 1000;
        }
        return Math.min(ServerSideConfigs.getPlayStopLimitTime() * 1000, duration * 2);
    }

    /**
     * Resets the per-video state before a new video opens and pauses whatever PlayerManager is
     * currently playing.
     */
    private void resetPlayState() {
        if (adController != null) {
            adController.resetAds(0);
            midAdPlaying = false;
            frontAdPlaying = false;
        }
        if (cardController != null) {
            cardController.clearCards();
        }
        vipMark = -1;
        couponPosition = 0;
        title = null;
        hasError = false;
        PlayerManager.getInstance().pauseCurrent();
    }

    /**
     * initVideoInfoData must run first, because the load report and onVideoInfoLoaded, which
     * starts playback, read the fields it fills.
     */
    private void onVideoInfo(VideoInfoModel model) {
        initVideoInfoData(model);
        // 获取视频成功上报视频信息
        reportPlayRecord(true, videoInfoData);
        cardController.initData(model);
        reportController.onVideoInfo(model);
        infoController.updateTitle(model);
        onVideoInfoUpdate(model);
        onVideoInfoLoaded();
    }

    protected abstract void onVideoInfoUpdate(VideoInfoModel model);

    /**
     * Fills the video data, resume position, head and tail points, quality list and title from the
     * loaded info; null data or a destroyed player leaves every field unchanged.
     */
    private void initVideoInfoData(VideoInfoModel videoInfo) {
        if (videoInfo == null || videoInfo.getData() == null) {
            Logger.d(TAG, "onGetVideoInfo data is null -----");
            return;
        }
        if (destroyed) {
            Logger.e(TAG, "initVideoInfoData but mDestroyed.");
            return;
        }
        this.videoInfoModel = videoInfo;
        VideoInfoDataModel data = videoInfo.getData();
        if (data == null) {
            return;
        }
        videoInfoData = data;
        boolean historyAvaiable = false;
        // An explicit play time from the jump data (> 0, in ms; unset jump params carry 0) takes
        // priority over the locally stored history.
        if (playerData.getVideoPlayTime() > 0) {
            historyPosition = playerData.getVideoPlayTime();
            historyAvaiable = true;
        } else {
            // Stored history holds a watch time in seconds, which is turned into milliseconds
            // below.
            VideoInfoModel history = historyController
                    .queryHistory(VodPlayUtils.toInt(videoInfoData.getVideoId()));
            if (history != null && history.getData() != null) {
                Logger.d(TAG, "history exit this video watchtime = " + history.getData());
                historyPosition = VodPlayUtils.toInt(history.getData().getWatchTime()) * 1000;
                historyAvaiable = true;
            }
        }
        // Writes the loaded video id back into the jump params as the part id.
        playerData.getVodJumpParams().setPartId(VodPlayUtils.toInt(data.getVideoId()));
        int tailPosition = -1;
        if (data.getAttach() != null) {
            // 处理打点信息
            if (data.getAttach().getPoints() != null) {
                List<VideoPointModel> pointList = data.getAttach().getPoints();
                if (pointList != null && pointList.size() > 0) {
                    for (VideoPointModel model : pointList) {
                        // Type 1 marks the end of the opening and type 2 the start of the tail,
                        // both given in seconds; the tail is also kept in seconds for
                        // adjustSeekPosition.
                        if (model.getPointType() == 1) {
                            openingEndPosition = model.getPointStart() * 1000;
                            loftPlayer.setHeadTime(openingEndPosition);
                        }
                        if (model.getPointType() == 2) {
                            tailPosition = model.getPointStart();
                            loftPlayer.setTailTime(tailPosition * 1000);
                        }
                    }
                }
            }
            List<DefBean> defList = data.getAttach().getDefs();
            if (defList == null || defList.size() <= 0) {
                // With no definitions the method returns here, so the resume position is not
                // adjusted and the title is not set for this video.
                return;
            }
            List<Integer> vipDefs = null;
            if (data.getVipInfoOtt() != null) {
                vipDefs = data.getVipInfoOtt().getVip_defs();
            }
            // A new list replaces the old one, and each definition listed in the VIP definitions
            // is flagged as VIP.
            qualityList = new ArrayList<QualityInfo>();
            for (DefBean defBean : defList) {
                QualityInfo qualityInfo = new QualityInfo(defBean.getType(), defBean.getName());
                if (vipDefs != null && vipDefs.contains(defBean.getType())) {
                    qualityInfo.setVip(true);
                }
                qualityList.add(qualityInfo);
            }
        }
        if (historyAvaiable) {
            // adjustSeekPosition works in seconds, so the position is divided by 1000 and the
            // result multiplied back. Example: 3600000 ms enters as 3600.
            historyPosition = VodPlayUtils.adjustSeekPosition(
                    tailPosition, historyPosition / 1000, data.getDuration()) * 1000;
            Logger.d(TAG, "fix historyPisition : " + historyPosition);
        }
        // The show title is preferred and the video name used when it is null.
        title = data.getShowTitle() == null ? data.getVideoName() : data.getShowTitle();
    }

    /**
     * Sends a load report with isFirstFrame false and no video data.
     */
    public void onCouponCancel() {
        reportPlayRecord(false, null);
    }

    protected abstract void onVipEntry(VodVipDynamicEntryModel model);

    /**
     * When the jump params carry no part id and resolve to type 3 from their ids, the latest
     * stored history for the clip supplies a new part, clip and playlist id. The data type, type,
     * change, close-EPG, full-play and from-out values are copied from the old params; the second
     * setType replaces the one taken from history.
     */
    private void handleHistory() {
        Logger.d(TAG, "dealHistory mPlayerData : " + playerData.toString());
        // 处理只有clipId的播放数据
        if (playerData.getVodJumpParams().getPartId() <= 0
                && VodPlayUtils.resolveTypeFromCounts(playerData.getVodJumpParams().getPartId(),
                playerData.getPllid(), playerData.getVodJumpParams().getClipId()) == 3) {
            if (historyController != null) {
                VideoInfoModel model = historyController
                        .queryClipHistory(playerData.getVodJumpParams().getClipId());
                if (model != null && model.getData() != null) {
                    Logger.d(TAG, "queryClipHistory VideoInfoModel :" + model.toString());
                    VideoInfoDataModel videoInfoDataModel = model.getData();
                    VodJumpParams newParam = new VodJumpParams();
                    newParam.setPartId(VodPlayUtils.toInt(videoInfoDataModel.getVideoId()));
                    newParam.setType(VodPlayUtils.toInt(videoInfoDataModel.getIsIntact()));
                    newParam.setClipId(VodPlayUtils.toInt(videoInfoDataModel.getClipId()));
                    newParam.setPllid(VodPlayUtils.toInt(videoInfoDataModel.getPlId()));

                    newParam.setDataType(playerData.getVodJumpParams().getDataType());
                    newParam.setType(playerData.getVodJumpParams().getType());
                    newParam.setChange(playerData.getVodJumpParams().getChange());
                    newParam.setCloseEpg(playerData.getVodJumpParams().isCloseEpg());
                    newParam.setFullPlay(playerData.getVodJumpParams().isFullPlay());
                    newParam.setFromOut(playerData.getVodJumpParams().isFromOut());
                    playerData.setVodJumpParams(newParam);
                }
            }

        }
    }

    /**
     * Cancels or releases each controller that exists, skipping any that are null.
     */
    protected void releaseControllers() {
        if (vodInfoLoader != null) {
            vodInfoLoader.cancel();
        }
        if (playController != null) {
            playController.stop();
        }
        if (reportController != null) {
            reportController.release();
        }
        if (historyController != null) {
            historyController.release();
        }
        if (infoController != null) {
            infoController.cancel();
        }
        if (adController != null) {
            adController.release();
        }
        if (payDialogController != null) {
            payDialogController.dismissTip();
        }
        if (bitStreamController != null) {
            bitStreamController.release();
        }
    }

    /**
     * Shows the preview-end dialog when auth info exists. If the current stream is a preview, it
     * also hides the menu and pauses. It returns whether the dialog was shown, and it expects
     * payDialogController to be non-null.
     */
    protected boolean checkAuth(AAAAuthDataModel authData) {
        if (authData != null && authData.getAuthInfo() != null) {
            boolean isAuthPending = false;
            if (currentBitStream != null && currentBitStream.isPreview()) {
                isAuthPending = true;
            }
            if (payDialogController.showPreviewEnd(authData.getAuthInfo(), getRootView(),
                    getClipRect(), supportsResume(), isAuthPending)) {
                if (isAuthPending) {
                    loftPlayer.hideMenu();
                    onPause();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Area for the pay and coupon dialogs; null here, and subclasses may override it.
     */
    protected Rect getClipRect() {
        return null;
    }

    /**
     * The current stream's own auth data takes priority over the model stored by setAuthModel.
     */
    protected AAAAuthDataModel getAuthModel() {
        if (currentBitStream != null && currentBitStream.getAaaAuth() != null) {
            return currentBitStream.getAaaAuth();
        }
        return authDataModel;
    }

    /**
     * Picks one of three paths and returns true only for the fatal one. Before the first frame,
     * for a non-download play with video data, up to 3 retries are made. After it, an error with
     * what 7002005 also retries up to 3 times from the last position. Example: cdnRetryCount
     * values 0, 1 and 2 retry, and the fourth error is fatal.
     */
    private boolean onVodError(String code, int what, String extra, int position, boolean download) {
        Logger.w(TAG, "onVodError what : " + what + ", extra : " + extra + ", position = " + position);
        timer.commitElapsedTime();
        boolean result = false;
        String playUrl = "";
        if (currentBitStream != null) {
            playUrl = currentBitStream.getUrl();
        }
        if (!download && !firstFrameShown && cdnRetryCount < 3
                && videoInfoData != null) {
            Logger.i("VodModule",
                    "before fristFrame player error: ====> cdn retry : " + cdnRetryCount);
            reportPlayError(what, extra, playUrl, false);
            loftPlayer.release();
            // The second argument is true when what is 7002003 or when this is the third attempt
            // (cdnRetryCount at least 2).
            playController.retryPlay(bitStreamController.getCurBitStream(),
                    7002003 == what || cdnRetryCount >= 2);
            cdnRetryCount++;
        } else if (7002005 == what
                && cdnRetryCount < 3) {
            if (firstFrameShown && position > 0) {
                // Keeps the failing position so the retry resumes where playback stopped.
                historyPosition = position;
            }
            Logger.i(TAG,
                    "after firstFrame player error skip: ====> cdn retry: " + cdnRetryCount
                            + ",hasFirstFrame: " + firstFrameShown + ",mHistoryPosition:"
                            + historyPosition);
            loftPlayer.release();
            playController.retryPlay(bitStreamController.getCurBitStream(), cdnRetryCount >= 2);
            cdnRetryCount++;
        } else {
            ServerErrorObject errorObject = ErrorObjects.buildServerError(null,
                    String.format("what:%s&extra:%s&suuid:%s", what, extra,
                            PlayerManager.getInstance().getCurrentPlayId()),
                    null, playUrl, null, code);
            ErrorReporter.getInstance().reportVodError(getPlayPage(), null, errorObject,
                    ErrorObjects.buildVodError(videoInfoData, position));
            reportPlayError(what, extra, playUrl, true);
            // Marks the session so reportStop skips the COMPLETE report.
            hasError = true;
            loftPlayer.release();
            // Download errors are reported but show no dialog.
            if (!download) {
                VodPlayUtils.showFinishDialogWithCancel(activity, code,
                        ErrorDialogUtils.getErrorMessage(code), null, false);
            }
            result = true;
        }
        return result;
    }

    /**
     * After the first frame, the error becomes an F2 ERROR report carrying the stall count; before
     * it, an F1 report at the ACCESS_CACHE step, where mustReport is false for retried errors and
     * true for fatal ones.
     */
    private void reportPlayError(int what, String extra, String playUrl, boolean mustReport) {
        if (firstFrameShown) {
            String code = CDNErrorCode.getPlayerErrorIF2("" + what, extra);
            reportController.reportCdnF2(bufferStallCount, getCurrentPosition(),
                    ReportType.ERROR_REPORT, code, getPlayerTypeCode());
        } else {
            String code = CDNErrorCode.getPlayerErrorIF1("" + what, extra);
            CDNF1PenetrateData data = CdnPenetrateUtils.buildPenetrateData(false, mustReport,
                    playUrl, getLastIp(), 0L, PlayStep.ACCESS_CACHE, code, getPlayerTypeCode());
            reportCdnData(data);
        }
    }

    private void reportCdnData(CDNF1PenetrateData data) {
        if (data != null && reportController != null) {
            reportController.reportCdnF1(data);
        }
    }

    /**
     * Sends the load report with the current player data and autoPlay flag.
     */
    protected void reportPlayRecord(boolean isFirstFrame, VideoInfoDataModel data) {
        reportController.reportLoadPV(playerData, autoPlay, isFirstFrame, data, getPlayPage());
    }

    protected void reportPosition(long position) {
        reportController.reportPlayVV(position);
    }

    protected void reportPlayerEvent(String playerEventName) {
        // Builds a player event message; the same data type fills both the data type and source
        // data type fields, and fields whose data is missing are left unset.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setEventName(playerEventName);
        if (playerData != null && playerData.getVodJumpParams() != null) {
            builder.setDataType(String.valueOf(playerData.getVodJumpParams().getDataType()));
            builder.setSourceDataType(String.valueOf(playerData.getVodJumpParams().getDataType()));
        }
        if (videoInfoData != null) {
            builder.setPlayTypeCode(VodPlayUtils.getPlayTypeCode(videoInfoData));
            builder.setVideoId(videoInfoData.getVideoId());
        }
        DeviceInfo.getEventMessage().send(builder.build());
    }

    protected abstract String getPlayPage();

    protected boolean supportsResume() {
        return true;
    }

    /**
     * True only for vipMark values 1, 2 or 3.
     */
    protected boolean isVipMark() {
        return vipMark == 1
                || vipMark == 2
                || vipMark == 3;
    }

    protected boolean isPreviewing() {
        return currentBitStream != null && currentBitStream.isPreview();
    }

    protected void onPlayerEvent(PlayerEvent event, Object... args) {
    }

    protected abstract void onKeyAction(boolean downEvt, boolean upEvt, int keyCode);

    protected abstract boolean isControlsVisible();

    protected abstract void playNextVideo(VodPlayerData playerDatas, Context context);

    protected void onCardInit(CardInitModel model) {
        cardController.addCard(model);
    }

    protected void onTemplateEvent(CardListController controller) {
    }

    protected abstract void onItemClick(ItemData itemData);

    protected void onTrialEnd() {
    }

    protected abstract boolean canHandleGesture();

    protected void setAuthModel(AAAAuthDataModel data) {
        authDataModel = data;
    }

    /**
     * Runs when playback reaches the preview limit, and does nothing while the preview pay flow or
     * the pay dialog is already showing. It pauses, then shows the coupon dialog for type-three
     * marks, otherwise the preview-end dialog, and falls back to onAuthError when neither dialog
     * can be shown.
     */
    private void onSeekToPreview() {
        // && binds tighter than ||, so this reads: the preview pay flow is showing, or the
        // controller exists and its dialog is showing.
        if (showingPreviewPay || payDialogController != null && payDialogController
                .isDialogShowing()) {
            Logger.v("onSeekToPreview, but mIsShowingPreviewPay:" + showingPreviewPay
                    + " isShowingPayDialog:"
                    + (payDialogController == null ? false : payDialogController.isDialogShowing()));
            return;
        }
        onPause();

        Logger.i(TAG, "onSeekBarToPreview,mVipVideoMark:" + vipMark);
        if (VodPlayUtils.isTypeThree(vipMark)) {
            int couponCount = getCouponCount();
            showCouponDialog(true, couponCount);
        } else {
            if (checkAuth(getAuthModel())) {
                // Makes the later dismissal restart from position 0.
                pendingPreviewAuth = true;
                return;
            }
            showingPreviewPay = true;
            onAuthError("10305", "3");
        }
    }

    protected void onVipDialogClose() {
    }

    /**
     * Maps a front ad state to the reset state passed to the ad controller: 2 becomes 4, 1 and 3
     * become 3, 8 becomes 5 and any other value becomes 6; both ad flags are cleared.
     */
    protected void setAdState(int preAdState) {
        int state;
        switch (preAdState) {
        case 2:
            state = 4;
            break;
        case 1:
        case 3:
            state = 3;
            break;
        case 8:
            state = 5;
            break;
        default:
            state = 6;
            break;
        }
        adController.resetAds(state);
        midAdPlaying = false;
        frontAdPlaying = false;
    }

    protected long[] getMarkPoints() {
        return loftPlayer != null ? loftPlayer.getTrackLengths() : null;
    }

    protected int getPlayerTypeCode() {
        return loftPlayer != null ? loftPlayer.getPlayerTypeCode() : -1;
    }

    protected String getLastIp() {
        return loftPlayer != null ? loftPlayer.getLastIp() : null;
    }

    /**
     * Returns 0 when no video data is loaded; otherwise the first-level id is parsed with
     * StringParser.
     */
    protected int getFirstLevelId() {
        return videoInfoData == null ? 0 : StringParser.parseInt(videoInfoData.getFstlvlId());
    }

    protected void showCouponDialog(boolean isEnd, int couponCount) {
        Logger.d(TAG,
                "showCouponDialog,isTrySeeEnd:" + isEnd + ",mIsCouponShow:" + couponShowing);
        // Opens only when no coupon flow is already showing, or when there is no controller. A
        // count of 0 leaves couponShowing false, so a later call can open the flow again.
        if (payDialogController == null || !couponShowing) {
            if (couponCount > 0) {
                couponShowing = true;
            }
            if (loftPlayer != null && loftPlayer.hasMediaPlayer()) {
                // The position is captured before onPause so that it reflects where playback
                // stood.
                couponPosition = loftPlayer.getCurrentPosition();
            }
            onPause();
            if (payDialogController != null) {
                payDialogController
                        .showCouponFlow(isEnd, videoInfoData == null ? "-1" : videoInfoData.getClipId() +
                                        "", new AdCouponListener(), getRootView(), getClipRect(),
                                supportsResume(), couponCount, getPlayPage());
            }
        }
    }

    /**
     * Clears the coupon guard and reloads the current player data through setVideoModel.
     */
    protected void resetCoupon() {
        couponShowing = false;
        setVideoModel(playerData);
    }

    /**
     * Takes the coupon count from the current stream's auth data, then from the stored auth model,
     * and otherwise returns 0.
     */
    protected int getCouponCount() {
        return currentBitStream != null && currentBitStream.getAaaAuth() != null
                ? currentBitStream.getAaaAuth().getCoupon()
                : (authDataModel != null ? authDataModel.getCoupon() : 0);

    }

    /**
     * Acts only when the clicked stream exists and differs from the current one. It reports the
     * old and new streams, marks the release reason as a definition change, then switches the
     * stream in both the bit stream and play controllers.
     */
    protected void onQualityClick(QualityInfo clickQuality) {
        if (clickQuality != null) {
            Logger.i(TAG, "onClickQuality before : " + bitStreamController.getCurBitStream()
                    + ", clickQuality = " + clickQuality.getStream());
            if (bitStreamController.hasStream(clickQuality.getStream())
                    && !clickQuality.equals(bitStreamController.getCurBitStream())) {
                if (reportController != null && bitStreamController.getCurBitStream() != null) {
                    reportController.reportActionEvent(
                            ActionEventModelProvider.provideQualityClickEventModel(
                                    String.valueOf(bitStreamController.getCurBitStream().getStream()),
                                    String.valueOf(clickQuality.getStream()),
                                    "0"));
                }
                playbackEvent = PlayerUtils.PlaybackEvent.CHANGE_DEFINITION;
                if (loftPlayer != null) {
                    loftPlayer.hideMenu();
                }
                bitStreamController.switchBitStream(clickQuality);
                playController.switchQuality(player, clickQuality);
            }
        }
    }

    protected abstract void hideControls();

    protected abstract void onPayFinished();

    protected abstract void onPayAction(@NonNull String data);

    protected void registerPayObserver() {
        // The observer is created and registered only once, until unregisterPayObserver clears it.
        if (payResultObserver == null) {
            payResultObserver = new BaseObserver<PayResultInfo>() {
                @Override
                public void onUpdate(Observable o, PayResultInfo payResultInfo) {
                    showingPreviewPay = false;
                    // Payment counts as successful only when the pay result is 1; a null result
                    // counts as failure.
                    paySucceeded =
                            payResultInfo != null && 1 == payResultInfo
                                    .getPaySucResult();
                    if (bitStreamController.isFromQualityPay()) {
                        // The auth-pending flag ensures a quality-pay result is handled only once.
                        // Success replays the video; failure falls back to the default quality.
                        if (!bitStreamController.isAuthPending()) {
                            bitStreamController.setAuthPending(true);
                            if (paySucceeded) {
                                playVideo();
                            } else {
                                // After a failed quality payment on a full stream, the resume
                                // position is restored from the stop time.
                                if (currentBitStream != null && !currentBitStream.isPreview()
                                        && mIsRestOnStop) {
                                    historyPosition = stopTime;
                                }
                                resetQuality();
                            }
                        }
                    } else {
                        // Outside a quality payment, onPayFinished is put off while paused and
                        // flagged through pendingPlay.
                        if (isPaused) {
                            pendingPlay = true;
                        } else {
                            pendingPlay = false;
                            onPayFinished();
                        }
                    }
                }
            };
            AdapterUserPayManager.getInstance().addPayResultObserver(payResultObserver);
        }
    }

    protected void onVideoInfoLoaded() {
        // The bit stream controller receives this video's data before playVideo asks it for the
        // selected stream.
        bitStreamController
                .setVideoInfo(videoInfoModel == null ? null : videoInfoModel.getData());
        playVideo();
    }

    protected abstract void onAuthResult(AuthInfo2 streamInfo);

    protected void playVideo() {
        // Authorization is asynchronous; its result comes back through authListener.
        playController.playWithInfo(videoInfoModel, player, bitStreamController.getSelectedBitStream());
    }

    protected void unregisterPayObserver() {
        if (payResultObserver != null) {
            AdapterUserPayManager.getInstance().removePayResultObserver(payResultObserver);
            payResultObserver = null;
        }
    }

    protected void onGestureEvent(@NonNull GestureAction action) {
        // Gestures are ignored when canHandleGesture returns false.
        if (canHandleGesture()) {
            switch (action) {
            case EVENT_CLICK:
                // A click while the menu is open closes it; otherwise other controls are hidden
                // before the menu opens.
                if (loftPlayer.isMenuShowing()) {
                    loftPlayer.hideMenu();
                    break;
                }
                if (isControlsVisible()) {
                    hideControls();
                }
                if (!loftPlayer.isMenuShowing()) {
                    loftPlayer.showMenu();
                    break;
                }
                loftPlayer.hideMenu();
                break;
            case EVENT_DOUBLE_CLICK:
                // A double click pauses playing media and starts it otherwise.
                if (loftPlayer.isPlaying()) {
                    loftPlayer.pause();
                    break;
                }
                loftPlayer.start();
                break;
            // Left-side vertical scrolls change brightness, and right-side ones change volume.
            case EVENT_LEFT_SCROLL_UP:
                gestureHandler.increaseBrightness(activity);
                break;
            case EVENT_LEFT_SCROLL_DOWN:
                gestureHandler.decreaseBrightness(activity);
                break;
            case EVENT_RIGHT_SCROLL_UP:
                gestureHandler.increaseVolume(activity);
                break;
            case EVENT_RIGHT_SCROLL_DOWN:
                gestureHandler.decreaseVolume(activity);
                break;
            case EVENT_CENTER_SCROLL_DOWN:
                if (isControlsVisible()) {
                    hideControls();
                }
                break;
            case EVENT_CENTER_SCROLL_UP:
                loftPlayer.hideMenu();
                if (!isControlsVisible()) {
                    // When controls are hidden, an upward center scroll forwards an up key action
                    // with vipMark as the key code.
                    onKeyAction(false, true, vipMark);
                }
                break;
            case EVENT_SCROLL_LEFT:
                // Horizontal scrolls become left or right key presses only when canSeek allows it.
                if (canSeek()) {
                    gestureHandler.sendLeftKey(activity);
                }
                break;
            case EVENT_SCROLL_RIGHT:
                if (canSeek()) {
                    gestureHandler.sendRightKey(activity);
                }
                break;
            default:
                break;
            }
        }
    }

    protected abstract void onAuthError(String dlgTitle, String dlgMsg);

    protected boolean isFromAdJump() {
        // True when the jump params carry the ad-jump from-type that onJumpToPage adds to its URI.
        return playerData != null && playerData.getVodJumpParams() != null
                && playerData.getVodJumpParams().getFromType() == VodJumpParams.FROM_TYPE_AD_JUMP;
    }

    protected void onFrontAdStart() {
    }

    protected void onMidAdStart() {
    }

    protected boolean canSeek() {
        return true;
    }

    protected abstract void onFrontAdResult(boolean isSuccess);

    /**
     * Falls back to the default quality for the loaded video and switches both the bit stream and
     * play controllers to it.
     */
    private void resetQuality() {
        QualityInfo qualityInfo = VodPlayUtils.getDefaultQuality(videoInfoData);
        if (loftPlayer != null) {
            loftPlayer.hideMenu();
        }
        bitStreamController.switchBitStream(qualityInfo);
        playController.switchQuality(player, qualityInfo);
    }

    protected abstract void onFrontAd(AdStartInfo info);

    /**
     * Scheduled on the timer by ReadyListener after the fixed mid-ad play time; when it runs, it
     * shows the fixed mid ad.
     */
    private Runnable adTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (adController != null) {
                adController.showFixedMidAd();
            }
        }
    };

    protected abstract void onLoadingStart();

    protected abstract void onReadyShow();

    protected abstract int getPlayerType();

    protected abstract void onPlaying();

    protected abstract void onFrontAdFrame();

    protected abstract void onPlayerSwitch();

    /**
     * Sends the periodic reports after the first frame: a stream stat, a TIMER F2 carrying the
     * stall count, then increments the beat count and zeroes the stalls. It re-posts itself every
     * 300000 ms (5 minutes) until reportStop or a new first frame clears its messages.
     */
    protected class HeartBeatHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            long currentPosition = getCurrentPosition();
            Logger.d(TAG, "VodHeartBeatHandler report mDragCount = " + dragCount
                    + ", currentPosition: " + currentPosition);
            reportController.reportStreamStat(heartBeatCount, currentPosition,
                    VodPlayUtils.isAutoPlay(playerData), isTrailer, getMarkPoints(),
                    getPlayPage());
            sendEmptyMessageDelayed(0, 300000L);
            reportController.reportCdnF2(bufferStallCount, 0L, ReportType.TIMER_REPORT,
                    "200", getPlayerTypeCode());
            heartBeatCount++;
            bufferStallCount = 0;
        }
    }

    /**
     * At the end of a preview stream, the preview-limit flow runs instead of advancing. At the end
     * of a full stream, the stop is reported before the release so history is saved from the live
     * position, and the next video then plays.
     */
    protected class CompletionListener implements PlayerCallback.OnPauseListener {

        @Override
        public void onCompletion(Player player) {
            Logger.d(TAG, "onCompletion");
            if (isPreviewing()) {
                onSeekToPreview();
            } else {
                timer.commitElapsedTime();
                playbackEvent = PlayerUtils.PlaybackEvent.COMPLETION;
                // 切换到下一集
                reportStop();
                loftPlayer.releaseWithReason(playbackEvent);
                playNextVideo(playerData, context);
            }
        }
    }

    protected class BufferingListener implements PlayerCallback.PlayerStateListener {

        /**
         * Remembered from the start event so that the end report carries the same buffering type.
         */
        private int bufferType;

        @Override
        public void onBufferingStart(int type) {
            bufferType = type;
            bufferStartTime = TimeUtil.now();
            Logger.d(TAG, "onBufferingStart : type = " + type + ", mBufferStartTimeStamp = "
                    + bufferStartTime);
            // Only type 2 buffering after the first frame counts as a stall, and only the first
            // stall in each report window sends a BUFFER F2 at once; later stalls are counted into
            // the heartbeat or completion report.
            if (firstFrameShown && bufferType == 2) {
                bufferStallCount++;
                if (bufferStallCount == 1) {
                    // 卡顿的f2按照第一个卡顿包来上报
                    long currenttime = getCurrentPosition();
                    reportController.reportCdnF2(bufferStallCount, currenttime,
                            ReportType.BUFFER_REPORT, "200", getPlayerTypeCode());
                }
            }
        }

        @Override
        public void onBufferingUpdate(int type) {
        }

        @Override
        public void onBufferingEnd() {
            long ctTime = TimeUtil.now();
            long currenttime = getCurrentPosition();
            Logger.d(TAG,
                    "onBufferingEnd : endTime = " + ctTime + ", curposition = " + currenttime);
            // The duration is the wall time from the start of buffering. Example: a start at 1000
            // and an end at 3500 report 2500 ms with the current bufferCount as the index.
            reportController.reportPlayProgress(ctTime - bufferStartTime, bufferType, bufferCount,
                    currenttime, VodPlayUtils.isAutoPlay(playerData), isTrailer, currenttime,
                    getPlayPage());
            bufferCount++;
        }

        @Override
        public void onBufferingTimeout(Player player, int what, int extra) {
            // A buffering timeout goes through onVodError as a non-download error with a fixed
            // code, so it can still be retried.
            onVodError("2010302", what, "" + extra,
                    (player == null ? 0 : player.getCurrentPosition()), false);
        }

    }

    /**
     * Returns onVodError's result, which is true only when the error was treated as fatal.
     */
    protected class ErrorListener extends PlayerCallback.AbstractErrorHandler {

        @Override
        public boolean onError(Player player, int what, String extra, int position, boolean download) {
            return onVodError(VodPlayUtils.getErrorCode(what), what, extra, position, download);
        }
    }

    protected class FirstFrameListener implements PlayerCallback.OnPreparedListener {

        @Override
        public void onFirstFrame() {
            Logger.i(TAG, "KPI_TAG onFirstFrame !!!");
            firstFrameTime = TimeUtil.now();
            // Delay from openPlayer to the first frame. Example: a start at 10000 and a first
            // frame at 12300 give 2300 ms.
            long firstPlayTime = firstFrameTime - startTime;
            reportController.reportPlayInfo(
                    adController != null && adController.isFrontAdShowing(),
                    VodPlayUtils.isAutoPlay(playerData), isTrailer, firstPlayTime, getPlayPage());
            String playUrl = "";
            if (currentBitStream != null) {
                playUrl = currentBitStream.getUrl();
            }
            // Sends a successful F1 report at the ACCESS_CACHE step for the current stream URL.
            CDNF1PenetrateData data = CdnPenetrateUtils.buildPenetrateData(true, true, playUrl,
                    getLastIp(), 0L,
                    PlayStep.ACCESS_CACHE, "200", getPlayerTypeCode());
            reportCdnData(data);
            // The position is clamped to 0 and saved as history in seconds.
            long curPlayPos = getCurrentPosition();
            if (curPlayPos < 0) {
                curPlayPos = 0;
            }
            // 存储历史观看记录
            historyController.saveHistory(PlayerManager.getInstance().getCurrentVideoInfo(),
                    curPlayPos / 1000, false, true);
            // 记录5分钟上报的开始时间
            heartBeatHandler.removeCallbacksAndMessages(null);
            // Removing first keeps a single heartbeat loop even when the first frame fires again.
            heartBeatHandler.sendEmptyMessageDelayed(0, 300000L);
            if (!firstFrameShown) {
                firstFrameShown = true;
            }
            // When a stream switch has completed, the controller shows its tip.
            if (bitStreamController.isReady()) {
                Logger.d(TAG, "change BitStream success");
                bitStreamController.showBitStreamTip();
            }
            onPlaying();
        }
    }

    private class SeekBarListener implements PlayerEventListener.SeekListener {

        @Override
        public void onSeekToTail() {
            Logger.d(TAG, "onSeekBarToTail");
            // The tail is skipped to the next video only when the skip head and tail setting is
            // on.
            if (PlayerSettings.isSkipHeadAndTail()) {
                playNextVideo(playerData, context);
            }
        }

        @Override
        public void onSeekToPreview() {
            BaseVodPlayer.this.onSeekToPreview();
        }

        @Override
        public void onSeekDragStart(long currentPlayPos) {
            dragStartPos = currentPlayPos;
            dragStartTime = TimeUtil.now();
            Logger.d(TAG, "onDragStart currentPlayPos : " + currentPlayPos
                    + ", mDragStartTimeStamp =" + dragStartTime);
        }

        @Override
        public void onSeekDragEnd(long currentPlayPos, long targetPlayPos) {
            Logger.d(TAG, "onDragEnd currentPlayPos: " + currentPlayPos
                    + ", targetPlayPos: " + targetPlayPos);
            // dragStartPos is set back to -1 after each report, so a drag end with no new start is
            // ignored.
            if (dragStartPos >= 0) {
                dragged = true;
                long draggedEndTime = TimeUtil.now();
                Logger.d(TAG, "onDragEnd draggedEndTime = " + draggedEndTime + ", mDragCount = "
                        + dragCount + ", draggedTime = " + (draggedEndTime - dragStartTime));
                // Reports the drag duration, the drag index and the start and target positions.
                reportController.reportPlayStat(draggedEndTime - dragStartTime, dragCount,
                        dragStartPos, targetPlayPos, VodPlayUtils.isAutoPlay(playerData),
                        isTrailer, getPlayPage());
                dragStartPos = -1;
                dragCount++;
            }
        }
    }

    private class LoadingListener implements PlayerCallback.OnResetListener {

        @Override
        public void onPause() {
            // Played time is committed whenever loading starts, before the subclass hook runs.
            timer.commitElapsedTime();
            Logger.i(TAG, "send loading event to voice");
            onLoadingStart();
        }
    }

    private class ReadyListener implements PlayerCallback.OnReleaseListener {

        @Override
        public void onStart() {
            if (adController != null) {
                // Each ready event schedules the fixed mid-ad task after the ad controller's play
                // time.
                timer.schedule(adTimeoutTask, adController.getFixedMidPlayTime());
            }
            onReadyShow();
        }
    }

    private class PlayerSwitchListener implements PlayerEventListener.SwitchListener {

        @Override
        public void onNeedSwitchPlay(boolean onNeedSwitchPlay) {
            // When playback must stop, the position is saved (if media is prepared) and the pause
            // is time-stamped. When it may play again, media that is prepared but not playing
            // either starts, or after a pause beyond getStopLimitTime is released and replayed
            // from the saved position.
            if (!onNeedSwitchPlay) {
                if (loftPlayer.isPrepared() && loftPlayer.hasMediaPlayer()) {
                    stopTime = loftPlayer.getCurrentPosition();
                }
                loftPlayer.pause();
                pauseTime = TimeUtil.now();
            } else {
                if (loftPlayer.isPrepared() && !loftPlayer.isPlaying()) {
                    if (pauseTime > 0
                            && TimeUtil.now() - pauseTime > getStopLimitTime()) {
                        onPlayerSwitch();
                        historyPosition = stopTime;
                        Logger.i(TAG, "onNeedPlayerSwitchPlay dealReAuth,mHistoryPosition:"
                                + historyPosition);
                        loftPlayer.release();
                        playVideo();
                    } else {
                        loftPlayer.start();
                    }
                }
                // Cleared on every resume request so the next comparison starts fresh.
                pauseTime = 0;
            }
        }
    }

    private class AdCouponListener implements OverlayCallbacks.Callback {

        @Override
        public void onConfirm() {
            // Confirming clears the coupon guard and reloads the video; cancelling only clears the
            // guard.
            resetCoupon();
        }

        @Override
        public void onCancel() {
            couponShowing = false;
        }
    }

    /**
     * 播放控制相关的回调
     */
    private final PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onEvent(PlayerEvent event, Object... args) {
            // Forwards every core-player event to the overridable onPlayerEvent.
            onPlayerEvent(event, args);
        }
    };
    /**
     * 码率切换按钮变化相关的回调
     */
    private BitStreamController.BitStreamListener qualityListener = new BitStreamController.BitStreamListener() {
        @Override
        public void onBitStreamSelected(@NonNull QualityInfo qualityInfo) {
            // Choosing a stream that needs payment goes to onAuthError with a source id built from
            // the stream number; cancelling falls back to the default quality.
            onAuthError(IdPrefixes.buildSourceId(String.valueOf(qualityInfo.getStream())), "3");
        }

        @Override
        public void onBitStreamCancelled() {
            resetQuality();
        }
    };
    /**
     * 广告相关回调
     */
    private VodAdController.AdJobListener adClickListener = new VodAdController.AdJobListener() {

        @Override
        public void onAdListenerSet(AdStartInfo info) {
            // Passes the front ad's start info to the subclass.
            onFrontAd(info);
        }

        @Override
        public void onJumpToPage(Uri uri) {
            Logger.i(TAG, "onAdClickJumpToPage:" + uri);
            // Saves the current video's ids as pending jump params before leaving for the ad page.
            if (videoInfoData != null) {
                VodJumpParams vodJumpParams = new VodJumpParams();
                vodJumpParams.setPartId(VodPlayUtils.toInt(videoInfoData.getVideoId()));
                vodJumpParams.setType(VodPlayUtils.toInt(videoInfoData.getIsIntact()));
                vodJumpParams.setClipId(VodPlayUtils.toInt(videoInfoData.getClipId()));
                vodJumpParams.setPllid(VodPlayUtils.toInt(videoInfoData.getPlId()));
                VodJumper.setPendingParams(vodJumpParams);
            }

            HashMap<String, String> params = new HashMap<>();
            // Tags the target URI with the ad-jump from-type that isFromAdJump checks later.
            params.put("fromType", String.valueOf(VodJumpParams.FROM_TYPE_AD_JUMP));
            uri = ServerBurrowTools.buildUri(uri, params);
            UriJumper.jump(uri, false);

            MgtvToast.makeToast(activity,
                    activity.getString(R.string.vod_player_ad_jump_back_tip), 1).show();
        }

        @Override
        public void onVipSkipPressOk(final VipSkipAdInfo vipSkipInfo) {
            Logger.i(TAG, "onClickVipJump:" + vipSkipInfo);
            // A null skip info is ignored; otherwise the jump happens first and the click report
            // follows.
            if (vipSkipInfo != null) {
                reportVipJump(vipSkipInfo.getUrl());
                onVipSkipReport(vipSkipInfo.getClick_report_url());
            }
        }

        @Override
        public void onVipSkipReport(String url) {
            // Appends the video, clip, channel and playlist ids to a non-empty report URL, using
            // empty strings when no data is loaded. Example: video 12 and clip 7 add
            // "&video_id=12&clip_id=7&channel_id=...&pl_id=...".
            if (!StringUtils.equalsNull(url)) {
                String clipId = "";
                String plId = "";
                String fstLvlId = "";
                String videoId = "";
                if (videoInfoData != null) {
                    clipId = videoInfoData.getClipId();
                    plId = videoInfoData.getPlId();
                    fstLvlId = videoInfoData.getFstlvlId();
                    videoId = videoInfoData.getVideoId();
                }
                url = url + String.format("&video_id=%s&clip_id=%s&channel_id=%s&pl_id=%s",
                        videoId, clipId, fstLvlId, plId);
                AdUrlReporter.requestUrl(url, (TaskCallback) null);
            }
        }
    };
    /**
     * 鉴权结果回调
     */
    private AuthListener authListener = new AuthListener() {

        @Override
        public void onAuthDone(AuthInfo2 bitStreamInfo) {
            if (bitStreamInfo != null) {
                Logger.i(TAG, "onAuthDone mCurBitStream : " + bitStreamInfo.getQualityInfo());
                bitStreamController.onAuthDone(true, bitStreamInfo.getQualityInfo());
                // A ready controller means a stream switch finished, so prepared media is stopped
                // and released before the new stream plays.
                if (bitStreamController.isReady()) {
                    playbackEvent = PlayerUtils.PlaybackEvent.CHANGE_DEFINITION;
                    if (loftPlayer != null && loftPlayer.isPrepared()) {
                        // The position is read before reportStop, which clears firstFrameShown and
                        // resets historyPosition to -1; restoring it afterwards lets the new
                        // stream resume there.
                        long position = firstFrameShown ? getCurrentPosition() : historyPosition;
                        reportStop();
                        loftPlayer.releaseWithReason(playbackEvent);
                        adController.resetAds(0);
                        historyPosition = position;
                        cdnRetryCount = 0;
                        PlayerManager.getInstance().pauseCurrent();
                    }
                }
                infoController.updateBitStream(bitStreamInfo.getQualityInfo());
            }
            // The result is stored and passed on even when null; only the quality updates above
            // need a non-null result.
            reportController.setAuthData(bitStreamInfo);
            currentBitStream = bitStreamInfo;
            if (payDialogController != null) {
                payDialogController.hideDialogs(getRootView());
            }
            onAuthResult(bitStreamInfo);
        }

        @Override
        public void onCdnData(CDNF1PenetrateData data) {
            reportCdnData(data);
        }

        @Override
        public void onAuthFailed(JobError error) {
            if (error == null) {
                return;
            }
            // Only an AuthJobResult with code 2040352 leads to the pay flows. Any other error
            // closes playback with a finish dialog, and only when the context is an Activity.
            if (error instanceof AuthJobResult && ((AuthJobResult) error).getCode2() == 2040352) {
                QualityInfo info = ((AuthJobResult) error).getQuality();
                Logger.i(TAG, "onAuthFailed mCurBitStream : " + info);
                // The pay flows run when no quality is given or when the controller does not
                // accept the failed quality.
                if (info == null || !bitStreamController.onAuthDone(false, info)) {
                    if (bitStreamController.isReady()) {
                        playbackEvent = PlayerUtils.PlaybackEvent.CHANGE_DEFINITION;
                    }
                    AAAAuthDataModel authData = ((AuthJobResult) error).getAuthData();
                    setAuthModel(authData);
                    // Coupon auth opens the coupon flow; otherwise the preview-end dialog is tried
                    // first.
                    if (authData != null && authData.isIsCoupon()) {
                        showCouponDialog(false, authData.getCoupon());
                    } else {
                        AuthInfo authInfo = null;
                        if (authData != null) {
                            authInfo = authData.getAuthInfo();
                        }
                        if (authInfo == null || !payDialogController
                                .showPreviewEnd(authInfo, getRootView(), getClipRect(),
                                        supportsResume(), false)) {
                            int mark = 0;
                            if (videoInfoData != null && videoInfoData.getVipInfoOtt() != null) {
                                mark = videoInfoData.getVipInfoOtt().getMark();
                            }
                            // A positive VIP mark shows the VIP prompt. Otherwise a VIP-only
                            // definition asks to confirm a quality switch, and any other case
                            // shows the prompt.
                            if (mark > 0) {
                                payDialogController.showVipPrompt(getRootView(), getClipRect(),
                                        supportsResume());
                            } else if (info != null && VodPlayUtils.isVipDefinition(info.getStream(), videoInfoData)) {
                                bitStreamController.confirmQualitySwitch(videoInfoData, info,
                                        loftPlayer == null || !loftPlayer.isPrepared());
                            } else {
                                payDialogController.showVipPrompt(getRootView(), getClipRect(),
                                        supportsResume());
                            }
                        }
                    }
                }
            } else if (context instanceof Activity) {
                VodPlayUtils.showFinishDialogById((Activity) context, error.getCode(),
                        error.getMessage(), error.getExtra());
            }
        }

    };

    private InfoListener infoListener = new InfoListener() {

        @Override
        public void onGetVideoInfo(VideoInfoModel model) {
            // Each loader callback is forwarded to the matching hook of this class.
            onVideoInfo(model);
        }

        @Override
        public void onCancel() {
            onCouponCancel();
        }

        @Override
        public void onGetVipEntry(VodVipDynamicEntryModel model) {
            onVipEntry(model);
        }

        @Override
        public void onGetCardInit(CardInitModel model) {
            onCardInit(model);
        }
    };
    /**
     * 卡片数据刷新相关事件
     */
    private CardListener cardListener = new CardListener() {
        @Override
        public void onCardListEvent(CardListController listController) {
            // Each card event is forwarded to the matching overridable hook.
            onTemplateEvent(listController);
        }

        @Override
        public void onTrialEndEvent() {
            onTrialEnd();
        }

        @Override
        public void onVipDialogCloseEvent() {
            onVipDialogClose();
        }

        @Override
        public void onItemClicked(ItemData data) {
            onItemClick(data);
        }
    };

    /**
     * 前贴广告事件的回调
     */
    protected AdStartInfo frontAdCallback = new AdStartInfo() {

        @Override
        public void onFrontAdFinished(boolean succ) {
            Logger.i(TAG, "onFrontAdFinished : isSuccess " + succ);
            // Passes the front ad result to the subclass.
            onFrontAdResult(succ);
        }

        @Override
        public void onFrontAdFirstVideoFrame() {
            Logger.i(TAG, "onFrontAdFirstVideoFrame ");
            onFrontAdFrame();
            // For automatic play, history is saved as 0, or as the end of the opening in seconds
            // when skipping the head is on. Example: an openingEndPosition of 90000 saves 90.
            if (VodPlayUtils.isAutoPlay(playerData)) {
                // 跳头
                int seekTo = 0;
                if (PlayerSettings.isSkipHeadAndTail() && openingEndPosition > 0) {
                    seekTo = openingEndPosition / 1000;
                }
                historyController.addHistory(videoInfoModel, seekTo, true);
            }
        }

        @Override
        public void notifyAdEnd() {
            frontAdPlaying = false;
            // The end of the front ad clears its flag and resumes the video.
            onResume();
        }

        @Override
        public void notifyAdStart() {
            // The start of the front ad pauses and stops the video, which also sends its stop
            // report.
            frontAdPlaying = true;
            onPause();
            onStop();
            onFrontAdStart();
        }
    };
    protected OnMidAdResultCallBack midAdCallback = new OnMidAdResultCallBack() {

        @Override
        public void onMidAdFinished() {
            // The end of the mid ad clears its flag and resumes the video.
            midAdPlaying = false;
            onResume();
        }

        @Override
        public void onMidAdToPre() {
            midAdPlaying = true;
        }

        @Override
        public void onMidAdTimeToStart() {
            // When a mid ad is due, the video is paused and stopped (sending its stop report)
            // before the subclass hook runs.
            onPause();
            onStop();
            onMidAdStart();
        }
    };
    private VipController.VipControllerListener payDialogListener = new VipController.VipControllerListener() {

        @Override
        public void onVipAction(String action, String data) {
            // onAuthError runs only when the preview-end dialog could not be shown.
            if (!checkAuth(getAuthModel())) {
                BaseVodPlayer.this.onAuthError(action, data);
            }
        }

        @Override
        public void onButtonClick(@NonNull String data) {
            onPayAction(data);
        }

        @Override
        public void onDismissRequest(boolean allowStart) {
            // Playback resumes only when dismissal allows it, a URL is loaded and the current
            // stream is a preview; a pending preview-limit dismissal restarts from 0.
            if (allowStart && loftPlayer != null && loftPlayer.getVideoUrl() != null
                    && currentBitStream != null && currentBitStream.isPreview()) {
                if (pendingPreviewAuth) {
                    loftPlayer.seekTo(0);
                    pendingPreviewAuth = false;
                }
                onResume();
            }
        }
    };
}
