/*
 * Connects a playback controller from PlayerFactory to authorization, reporting and broadcast
 * control for on-demand video inside an Activity. The constructor builds the controller, its three
 * view layers and the listener objects through release. setVideoModel then starts authorization,
 * and AuthResultListener turns the auth result into a PlayerInfo that starts playback. Controller
 * callbacks drive the shared state fields: the first-frame flag, the inner-player flag and the
 * buffer, drag and heartbeat counters. stopReport reads these fields for the final reports and
 * then clears them. Errors go through handlePlayerError, which switches source, re-runs
 * authorization up to three times before the first frame, or reports and shows an error dialog.
 */
package com.cyvenor.tv.video.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.player.gesture.VolumeBrightnessHelper;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.ContentType;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.NetworkChecker;
import com.cyvenor.tv.sdk.reporter.coreplay.DrmReportEvent;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.video.ErrorCodeUtils;
import com.cyvenor.tv.video.IntentSender;
import com.cyvenor.tv.video.PlayerUtils;
import com.cyvenor.tv.video.VideoSession;
import com.cyvenor.tv.video.VodReporter;
import com.cyvenor.tv.video.auth.AuthJobController;
import com.cyvenor.tv.video.auth.PlayerTitleInfoController;
import com.cyvenor.tv.video.data.AuthDataBean;
import com.cyvenor.tv.video.data.PlayerData;

/**
 * VodPlayerImpl 底层SDKPlayer以及高层模块交互的类
 */
public class VodPlayerImpl implements PlayerControl {
    private static final String TAG = "VodPlayerImpl";
    /**
     * Broadcast actions the receiver listens for once the first frame has shown; for the event
     * action, the "type" extra is compared with START_EVENT and PAUSE_EVENT.
     */
    private static final String SEEK_FILTER = "com.cyvenor.video.receive.player.seek";
    private static final String EVENT_FILTER = "com.cyvenor.video.receive.player.event";
    private static final String START_EVENT = "start";
    private static final String PAUSE_EVENT = "pause";

    /**
     * Set by stopPlayer and cleared when a new model opens; resume uses it to reopen the last
     * PlayerData after a stop.
     */
    private boolean stopped = false; //进入停止态
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lets eventReceiver be registered at most once and unregistered only when registered, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    private PlayerOverlay player;
    private PlayerData playerData;
    private AuthDataBean authData;

    private AuthJobController authLoader;
    private BriefVodCoreConfig playerCallback;
    private PlayerEventReceiver eventReceiver;
    private HeartBeatHandler heartBeatHandler;
    private PlayerTitleInfoController titleController;
    private View loadingView;
    private ViewGroup videoContainer;
    private ViewGroup overlayContainer;
    private ViewGroup rootContainer;

    /**
     * Timestamps from TimeUtil.now() that start durations: page stay from start to destroy,
     * playback since the first frame, each buffering stall and each seek drag.
     */
    private long stayStartTime;
    private long firstFrameTime;
    private long bufferStartTime;
    private long dragStartStamp;
    private long dragStartPos;
    /**
     * Counters cleared by stopReport; bufferCount is also cleared after each status report, so it
     * counts stalls per five-minute interval.
     */
    private int bufferEndCount;
    private int bufferCount;
    private int dragCount;
    private int heartBeatCount;
    /**
     * Auth retries made before the first frame in the current open; only setVideoModel resets it,
     * not openVideoWithAuth, so the retry loop in handlePlayerError can reach its limit.
     */
    private int retryCount;
    private boolean firstFrameShown;
    /**
     * True when the PlayerInfo was built from the PlayerData URL rather than the auth URL; decides
     * which URL getPlayUrl returns and which branch handlePlayerError takes.
     */
    private boolean innerPlayer;
    /**
     * Set once the final error reports are sent, so stopReport skips the completion F2 report for
     * a session that ended in error.
     */
    private boolean errorReported;
    private VolumeBrightnessHelper gestureDetector = new VolumeBrightnessHelper();
    private Activity activity;

    /**
     * The root container must be resolved before release, because release adds the video, overlay
     * and loading layers to it and creates the controller that every other method uses.
     */
    public VodPlayerImpl(Activity activity) {
        this.activity = activity;
        ensureRootContainer(activity);
        release();
    }

    /**
     * Looks up the activity's content view on the first call and caches it.
     */
    private ViewGroup ensureRootContainer(Activity activity) {
        if (rootContainer == null) {
            rootContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return rootContainer;
    }

    @Override
    public void start() {
        Logger.info(TAG, "onStart");
        // Start point for the stay time that destroy reports.
        stayStartTime = TimeUtil.now();
    }

    @Override
    public void resume() {
        // Restarts the controller; if stopPlayer ran earlier, the saved PlayerData is reopened
        // through setVideoModel, which runs authorization again.
        player.start();
        if (stopped && playerData != null) {
            setVideoModel(playerData);
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        Logger.info(TAG, "onStop---");
        stopPlayer(true);
    }

    /**
     * sendStopEvent is false when a new model replaces the current one, so the stop broadcast goes
     * out only for a real stop.
     */
    private void stopPlayer(boolean sendStopEvent) {
        Logger.info(TAG, "stopPlayer---");
        // Reports run before player.stop so getCurrentPosition still reads the live position.
        stopReport();
        player.stop();

        if (sendStopEvent) {
            Logger.info(TAG, "stopPlayer sendStop event");
            IntentSender.sendPlayerEvent("stop");
        }

        if (activity != null && receiverRegistered) {
            activity.unregisterReceiver(eventReceiver);
            receiverRegistered = false;
        }
        stopped = true;

        innerPlayer = false;
        firstFrameShown = false;

        // Releases the auth loader and cancels the title controller used by this session.
        authLoader.release();
        titleController.cancel();
    }

    /**
     * Sends end-of-play reports only when a first frame was shown: play time is now minus
     * firstFrameTime, so a first frame at 10000 and a stop at 70000 give 60000, sent with the
     * current position. Counters and timestamps are then cleared for the next session, and all
     * heartbeat messages are removed so no timer report fires after the stop.
     */
    private void stopReport() {
        Logger.info(TAG, "stopReport---");
        if (firstFrameShown) {
            long nowTime = TimeUtil.now();
            long position = getCurrentPosition();
            Logger.info(TAG, "reportStop ctTime = " + position);
            VodReporter.getInstance().reportPlayAction(nowTime - firstFrameTime, 0, position,
                    authData);
            firstFrameShown = false;

            // errorReported is true when handlePlayerError already sent its error reports, so the
            // normal completion report is not added on top.
            if (!errorReported) {
                VodReporter.getInstance().reportCdnF2(bufferCount,
                        getCurrentPosition(), ReportType.COMPLETE_REPORT, "200",
                        getPlayerTypeCode(), getPlayUrl(), authData, innerPlayer);
            }
        }
        dragCount = 0;
        bufferEndCount = 0;
        heartBeatCount = 0;
        bufferCount = 0;
        firstFrameTime = 0;

        heartBeatHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        // Stay time counts from start(); the controller is stopped here without stopReport, so
        // destroy sends no play-end reports.
        long stayTime = TimeUtil.now() - stayStartTime;
        Logger.info(TAG, "onDestroy stayTime = " + stayTime);
        VodReporter.getInstance().reportLoadPvDuration(stayTime);
        player.stop();
    }

    @Override
    public void handleNewIntent(Intent data) {
    }

    @Override
    public void windowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean interceptKey(KeyEvent event) {
        // A menu key-down is consumed here and never reaches the controller; other keys, including
        // menu key-up, go to player.onKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return player.onKeyEvent(event);
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a fresh controller and stacks three full layers on the root in add order, so the
     * loading view draws above the overlay and the overlay above the video. Each listener is an
     * inner class that reads and writes this object's fields, and HeartBeatHandler uses the Looper
     * of the thread that calls this method.
     */
    @Override
    public void release() {
        player = PlayerFactory.getInstance().createController();

        videoContainer = new FrameLayout(activity);
        rootContainer.addView(videoContainer);

        overlayContainer = new FrameLayout(activity);
        rootContainer.addView(overlayContainer);

        loadingView = new PlayLoadingView(activity);
        rootContainer.addView(loadingView);

        // One BriefVodCoreConfig is passed to every authorization and every controller setup.
        playerCallback = new BriefVodCoreConfig();

        player.setOnInterceptListener(new InfoListener());
        player.setOnStartListener(new VideoReadyListener());
        player.setOnPreparedListener(new FirstFrameListener());
        player.setErrorInterceptor(new ErrorListener());
        player.addStateListener(new BufferingListener());
        player.setOnResetListener(new PauseListener());
        player.setOnPauseListener(new CompletionListener());
        player.setSeekListener(new DragListener());
        player.addEventListener(touchEventListener);

        authLoader = new AuthJobController(activity, new AuthResultListener());
        titleController = new PlayerTitleInfoController(activity);
        heartBeatHandler = new HeartBeatHandler();
        eventReceiver = new PlayerEventReceiver();
    }

    @Override
    public void setVideoModel(IBasicVideoModel model) {
        // Null models are ignored. Loaded or playing media is stopped without the stop broadcast.
        // The per-open state, including the retry count and error flag, is then reset, and a new
        // session id is generated before auth starts.
        if (model != null) {
            // 播放器当前是否有播放或者加载中状态
            if (player.hasMediaPlayer() || player.isPlaying() || player.isPrepared()) {
                stopPlayer(false);
            }

            stopped = false;
            innerPlayer = false;
            firstFrameShown = false;
            retryCount = 0;
            errorReported = false;
            VideoSession.getInstance().refreshSuuid();

            loadingView.setVisibility(View.VISIBLE);
            // Only a PlayerData starts authorization; other model types only show the loading view
            // and send the player-info report.
            if (model instanceof PlayerData) {
                Logger.info(TAG, "open player data : " + model.toString());
                player.attachViews(videoContainer, overlayContainer);
                playerData = (PlayerData) model;
                authLoader.doAuth(playerData, playerCallback);
            }
            VodReporter.getInstance().reportPlayerInfo();
        }
    }

    /**
     * Used by the retry path: it does the same reset as setVideoModel but keeps retryCount and
     * errorReported, and it authorizes through retryAuth with forceInnerStream instead of doAuth.
     */
    public void openVideoWithAuth(IBasicVideoModel model, boolean forceInnerStream) {
        if (model != null) {
            if (player.hasMediaPlayer() || player.isPlaying() || player.isPrepared()) {
                stopPlayer(false);
            }

            stopped = false;
            innerPlayer = false;
            firstFrameShown = false;
            VideoSession.getInstance().refreshSuuid();

            loadingView.setVisibility(View.VISIBLE);
            if (model instanceof PlayerData) {
                Logger.info(TAG, "open player data : " + model.toString());
                player.attachViews(videoContainer, overlayContainer);
                playerData = (PlayerData) model;
                authLoader.retryAuth(forceInnerStream);
            }
            VodReporter.getInstance().reportPlayerInfo();
        }
    }

    @Override
    public void reset() {
        heartBeatHandler.removeCallbacksAndMessages(null);
        player.stop();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void setAdjustType(AdjustType listener) {
        player.setAdjustType(listener);
    }

    /**
     * Builds the start request from auth data; with null authData it returns an empty PlayerInfo
     * and leaves innerPlayer unchanged. When isReportPosNeeded is true it uses the auth URL, host,
     * retry index and auth DRM fields and sets innerPlayer to false. Otherwise it uses
     * outerPlayerUrl and the inner DRM fields and sets innerPlayer to true. playerData must be
     * non-null whenever authData is.
     */
    private PlayerInfo buildPlayerInfo(AuthDataBean authData, boolean isReportPosNeeded, String outerPlayerUrl) {
        PlayerInfo playerInfo = new PlayerInfo();
        if (authData != null) {
            playerInfo.setVideoFormat(authData.getVideoFormat());
            playerInfo.setCodecInfo(authData.getFileformat());

            if (isReportPosNeeded) {
                Logger.info(TAG, "getPlayerInfo duration = " + authData.getDuration() * 1000
                        + ", isMgtvCdn = " + isReportPosNeeded);

                playerInfo.setVid(String.valueOf(authData.getReportVid()));
                playerInfo.setCdnIp(UriUtil.getHost(authData.getUrl()));
                playerInfo.setPath(authData.getUrl());
                playerInfo.setRetryIndex(authData.getRetryIndex());
                playerInfo.setDrmFlag(authData.getDrmFlag());
                playerInfo.setDrmCid(authData.getDrmCid());
                playerInfo.setDrmToken(authData.getDrmToken());
                // The auth duration is multiplied by 1000, so 90 becomes 90000, while the
                // PlayerData duration below is passed unchanged.
                playerInfo.setSpareDuration(authData.getDuration() * 1000);
                innerPlayer = false;
            } else {
                Logger.info(TAG, "getPlayerInfo duration = " + playerData.getDuration() + ", isMgtvCdn ="
                        + isReportPosNeeded);
                playerInfo.setSpareDuration(playerData.getDuration());
                playerInfo.setCdnIp(UriUtil.getHost(outerPlayerUrl));
                playerInfo.setDrmFlag(authData.getInnerDrmFlag());
                playerInfo.setDrmCid(authData.getInnerDrmCid());
                playerInfo.setDrmToken(authData.getInnerDrmToken());
                playerInfo.setPath(outerPlayerUrl);
                innerPlayer = true;
            }

            playerInfo.setVideoType(ContentType.VOD);
            playerInfo.setSuuid(VideoSession.getInstance().getSuuid());
            // The resume point is set only when positive; zero or a negative value leaves the
            // start position unset.
            int videoPlayTime = playerData.getVideoPlayTime();
            if (videoPlayTime > 0) {
                playerInfo.setStartPosition(videoPlayTime);
            }
        }
        return playerInfo;
    }

    /**
     * Stops the controller and takes the first matching path: fall back from the PlayerData URL to
     * the auth URL, retry authorization before the first frame, or give up with reports and an
     * error dialog. errorId is used only in the final error report.
     */
    private void handlePlayerError(String errorId, int what, String extra, int position) {
        Logger.error(TAG, "onPlayerError what : " + what + ", extra = " + extra);

        player.stop();

        // 内网播放器
        if (innerPlayer && authData != null) {
            // Network state is checked on the serial executor, and the event carries the
            // PlayerData URL: 20403 without network, otherwise 20406.
            ThreadUtil.runOnSerialExecutor(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkChecker.getInstance().isNetworkAvailable()) {
                        IntentSender.sendErrorEvent("20403", playerData.getPlayUrl());
                    } else {
                        IntentSender.sendErrorEvent("20406", playerData.getPlayUrl());
                    }
                }
            });
            // Listeners are bound again and the flags reset before a new PlayerInfo is set.
            // Building with isReportPosNeeded true switches to the auth URL and clears
            // innerPlayer, so a second error on that source goes to the later branches.
            bindListeners();
            firstFrameShown = false;
            loadingView.setVisibility(View.VISIBLE);
            player.setPlayerInfo(buildPlayerInfo(authData, true, ""));
        } else if (!firstFrameShown && retryCount < 3 && playerData != null) {
            Logger.info(TAG, "before fristFrame player error: ====> cdn retry : " + retryCount);
            String errorCode = CDNErrorCode.getPlayerErrorIF1(what + "", extra);
            VodReporter.getInstance().reportCdnF1(false, false, authData.getUrl(), getCurrentUrl(),
                    0, PlayStep.ACCESS_CACHE, errorCode, getPlayerTypeCode(), authData);

            playerData.setIsRetry(true);
            playerData.setRetrySvip(authData.getSvrip());
            // Example: errors at retryCount 0 and 1 retry normally unless what is 7002003. At 2
            // the retry forces the inner stream. After that retryCount is 3, so the next error
            // takes the final branch.
            boolean forceInnerStream = what == 7002003
                    || retryCount >= 2;

            openVideoWithAuth(playerData, forceInnerStream);
            // Incremented after openVideoWithAuth, which leaves the counter as it is.
            retryCount++;
        } else {
            // Final path: the server error report carries what, extra and the session id. It is
            // followed by reportCdnF2 if playback had started, or reportCdnF1 if it never did.
            loadingView.setVisibility(View.GONE);
            final String playUrl = getPlayUrl();
            ServerErrorObject errObj = ErrorCodeUtils.buildServerErrorObject(null,
                    String.format("what:%s&extra:%s&suuid:%s", what, extra,
                            VideoSession.getInstance().getSuuid()), null, playUrl,
                    null, errorId);
            ErrorReporter.getInstance().reportServerError(
                    "I", null, errObj);

            if (firstFrameShown) {
                String errorCode = CDNErrorCode.getPlayerErrorIF2(what + "", extra);
                VodReporter.getInstance().reportCdnF2(bufferCount,
                        getCurrentPosition(), ReportType.ERROR_REPORT,
                        errorCode, getPlayerTypeCode(), playUrl, authData, innerPlayer);
            } else { // 未起播就报错
                String errorCode = CDNErrorCode.getPlayerErrorIF1(what + "", extra);
                VodReporter.getInstance().reportCdnF1(false, true, playUrl, getCurrentUrl(),
                        0, PlayStep.ACCESS_CACHE, errorCode, getPlayerTypeCode(), authData);
            }
            // Keeps stopReport from adding a completion report after this error.
            errorReported = true;
            // 20403 is sent without network, otherwise 20404, both with the URL from getPlayUrl.
            ThreadUtil.runOnSerialExecutor(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkChecker.getInstance().isNetworkAvailable()) {
                        IntentSender.sendErrorEvent("20403", playUrl);
                    } else {
                        IntentSender.sendErrorEvent("20404", playUrl);
                    }
                }
            });
            PlayerUtils.showErrorDialog(activity, PlayerUtils.getPlayErrorCode(),
                    "2010304", playUrl);
        }
    }

    /**
     * Registers the function configurations and the title controller, then sets up the controller
     * with playerCallback; it runs before each setPlayerInfo call in this class.
     */
    private void bindListeners() {
        FunctionRegistry.register(new NullMenuConfig());
        FunctionRegistry.register(new NoTipsPlayerConfig());
        FunctionRegistry.register(titleController);
        player.setup(playerCallback, activity);
    }

    /**
     * Drives two self-rescheduling timers, which FirstFrameListener starts and which stopReport
     * and reset clear with removeCallbacksAndMessages.
     */
    private class HeartBeatHandler extends Handler {
        private static final int MESSAGE_REPORT_POSITION = 18;
        private static final int MESSAGE_STATUS_REPORT = 19;
        /**
         * 5 * 60 * 1000 = 300000 ms between status reports.
         */
        private static final long STATUS_REPORT_INTERVAL = 5 * 60 * 1000;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REPORT_POSITION:
                    if (null != player) {
                        IntentSender.sendPlayerPosition(player.getCurrentPosition());
                    }

                    // 若外面设定的时间在1-10分钟，则以外面为主；否则固定5分钟
                    int time = 5;
                    // Example: a report time of 3 reschedules after 3 * 1000 * 60 = 180000 ms; a
                    // value of 0 or 11, or a null PlayerData, keeps 5 minutes.
                    if (playerData != null) {
                        int tmp = playerData.getReportTime();
                        if (tmp >= 1 && tmp <= 10) {
                            time = tmp;
                        }
                    }

                    // Removing pending copies first keeps a single chain of position messages even
                    // if this message was queued twice.
                    removeMessages(MESSAGE_REPORT_POSITION);
                    sendEmptyMessageDelayed(MESSAGE_REPORT_POSITION, time * 1000 * 60);
                    break;
                case MESSAGE_STATUS_REPORT:
                    long currentPosition = getCurrentPosition();
                    Logger.info(TAG, "VodHeartBeatHandler report mDragCount = " + heartBeatCount +
                            ", currentPosition: " + currentPosition);
                    // heartBeatCount numbers this status report. bufferCount holds the stalls
                    // since the previous report and is cleared once sent; the timer F2 report
                    // passes position 0.
                    VodReporter.getInstance().reportBuffer(heartBeatCount, currentPosition, authData);
                    VodReporter.getInstance().reportCdnF2(bufferCount,
                            0, ReportType.TIMER_REPORT,
                            "200", getPlayerTypeCode(), getPlayUrl(), authData, innerPlayer);
                    heartBeatCount++;
                    bufferCount = 0;
                    removeMessages(MESSAGE_STATUS_REPORT);
                    sendEmptyMessageDelayed(MESSAGE_STATUS_REPORT, STATUS_REPORT_INTERVAL);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles broadcasts registered at the first frame. Without a controller the activity is
     * closed. For the event action, type start plays and hides the bar, pause pauses and shows it,
     * other non-empty types are ignored, and an empty type closes the activity.
     */
    private class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player == null) {
                Logger.error(TAG, "mPlayer is null finish!!!");
                if (activity != null) {
                    activity.finish();
                }
            } else {
                String action = intent.getAction();
                Logger.info(TAG, "intentAction =" + action);
                if (!StringUtils.isEmpty(action) && action.equals(EVENT_FILTER)) {
                    String eventType = intent.getStringExtra("type");
                    if (!StringUtils.isEmpty(eventType)) {
                        if (eventType.equals(START_EVENT)) {
                            player.start();
                            player.hidePlaybackBar();
                        } else if (eventType.equals(PAUSE_EVENT)) {
                            player.pause();
                            player.showPlaybackBar();
                        }
                    } else {
                        Logger.error(TAG, "eventType is null");
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } else if (action.equals(SEEK_FILTER)) {
                    // A missing seek extra gives -1; only positive positions reach seekTo, so 0 is
                    // ignored too.
                    int seekpos = intent.getIntExtra("seek", -1);
                    if (seekpos > 0) {
                        player.seekTo(seekpos);
                    }
                }
            }
        }
    }

    /**
     * Registered as the prepared listener; onFirstFrame starts the heartbeat, marks the session as
     * started and sends the play-start reports.
     */
    private class FirstFrameListener implements PlayerCallback.OnPreparedListener {
        @Override
        public void onFirstFrame() {
            // Clears any earlier chain, posts a position report at once and schedules the first
            // status report five minutes later.
            heartBeatHandler.removeCallbacksAndMessages(null);
            heartBeatHandler.sendEmptyMessage(HeartBeatHandler.MESSAGE_REPORT_POSITION);
            heartBeatHandler.sendEmptyMessageDelayed(HeartBeatHandler.MESSAGE_STATUS_REPORT,
                    HeartBeatHandler.STATUS_REPORT_INTERVAL);

            Logger.info(TAG, "onFirstFrame, mIsInnerPlayer = " + innerPlayer);
            firstFrameShown = true;
            loadingView.setVisibility(View.GONE);
            firstFrameTime = TimeUtil.now();

            // Registration waits for the first frame, so start, pause and seek broadcasts are not
            // handled while loading. receiverRegistered prevents a second registration when
            // another first frame arrives without a stop in between.
            if (!receiverRegistered && activity != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(EVENT_FILTER);
                filter.addAction(SEEK_FILTER);
                activity.registerReceiver(eventReceiver, filter);
                receiverRegistered = true;
            }

            // VV and the successful F1 report are sent only when PlayerData carries jump params;
            // the VV flag passed is the opposite of innerPlayer.
            if (playerData != null) {
                if (playerData.getJumpParams() != null) {
                    final String playUrl = getPlayUrl();
                    VodReporter.getInstance().reportVv(playerData.getJumpParams().getFpid(),
                            playerData.getJumpParams().getFpn(), authData, !innerPlayer, playUrl);
                    VodReporter.getInstance().reportCdnF1(true, true,
                            playUrl, getCurrentUrl(),
                            0, PlayStep.ACCESS_CACHE, "200", getPlayerTypeCode(), authData);
                }
            }
        }
    }

    /**
     * Forwards seek completion with the position read from the callback's player.
     */
    private class VideoReadyListener implements PlayerCallback.OnStartListener {

        @Override
        public void onSeekCompleted(Player player) {
            if (player != null) {
                IntentSender.sendSeekComplete(player.getCurrentPosition());
            }
        }
    }

    /**
     * Broadcasts every info code and returns false for all of them.
     */
    private class InfoListener implements PlayerCallback.OnInterceptListener {

        @Override
        public boolean onInfo(Player mp, int what, int extra) {
            IntentSender.sendSeekInfo(what, extra);
            return false;
        }
    }

    private class BufferingListener implements PlayerCallback.PlayerStateListener {
        private int bufferPercent;

        @Override
        public void onBufferingUpdate(int percent) {
        }

        /**
         * A progress of 2 after the first frame counts as a stall, and only the first stall in
         * each status interval sends a buffer F2 report. For example, three stalls give one report
         * with bufferCount 1, and the next timer report carries 3.
         */
        @Override
        public void onBufferingStart(int progress) {
            bufferPercent = progress;
            bufferStartTime = TimeUtil.now();
            Logger.info(TAG, "onBufferingStart : percent = " + progress + ", mBufferStartTimeStamp = "
                    + bufferStartTime);

            if (firstFrameShown && bufferPercent == 2) {
                bufferCount++;
                if (bufferCount == 1) {
                    long position = getCurrentPosition();
                    VodReporter.getInstance().reportCdnF2(bufferCount, position,
                            ReportType.BUFFER_REPORT, "200",
                            getPlayerTypeCode(), getPlayUrl(), authData, innerPlayer);
                }
            }
        }

        @Override
        public void onBufferingEnd() {
            // Duration runs from the last onBufferingStart; bufferEndCount is reported before the
            // increment, so the first end reports 0.
            long endTime = TimeUtil.now();
            long position = getCurrentPosition();
            Logger.info(TAG, "onBufferingEnd : endTime = " + endTime
                    + ", curposition = " + position);
            VodReporter.getInstance().reportPlayEnd(endTime - bufferStartTime, bufferPercent,
                    bufferEndCount, position, position, authData);

            bufferEndCount++;
        }

        @Override
        public void onBufferingTimeout(Player arg0, int errorCode, int detailErrorCode) {
            // Timeouts use the same error path as player errors, with a fixed error id and the
            // detail code as the extra text.
            handlePlayerError("2010302", errorCode, detailErrorCode + "",
                    arg0 == null ? 0 : arg0.getCurrentPosition());
        }
    }

    /**
     * Registered as the pause listener; its onCompletion closes the activity.
     */
    private class CompletionListener implements PlayerCallback.OnPauseListener {
        @Override
        public void onCompletion(Player arg0) {
            Logger.info(TAG, "onCompletion ---");
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private class DragListener implements PlayerEventListener.SeekListener {

        @Override
        public void onSeekToTail() {
            Logger.info(TAG, "onSeekBarToTail");
            // Seeking to the tail closes the activity only when skipping head and tail is enabled.
            if (PlayerSettings.isSkipHeadAndTail()) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onSeekToPreview() {
        }

        @Override
        public void onSeekDragStart(long currentPlayPos) {
            dragStartPos = currentPlayPos;
            dragStartStamp = TimeUtil.now();
            Logger.info(TAG, "onDragStart currentPlayPos : " + currentPlayPos
                    + ", mDragStartTimeStamp =" + dragStartStamp);
        }

        @Override
        public void onSeekDragEnd(long currentPlayPos, long targetPlayPos) {
            Logger.info(TAG, "onDragEnd currentPlayPos: " + currentPlayPos + ", targetPlayPos: " + targetPlayPos);
            // dragStartPos is set to -1 after each report, so an end with no new drag start is not
            // reported. The interval is now minus the drag start stamp, sent with the start and
            // target positions.
            if (dragStartPos >= 0) {
                long endDragTime = TimeUtil.now();
                ++dragCount;
                Logger.info(TAG, "onDragEnd draggedEndTime = " + endDragTime + ", mDragCount = " + dragCount
                        + ", draggedTime = " + (endDragTime - dragStartStamp));

                VodReporter.getInstance()
                        .reportPlayInterval(endDragTime - dragStartStamp, dragCount, dragStartPos,
                                targetPlayPos, authData);
                dragStartPos = -1;
            }
        }

    }

    private class ErrorListener implements PlayerCallback.ErrorInterceptor {

        /**
         * Sends each error to handlePlayerError and returns true.
         */
        @Override
        public boolean onError(Player player, int errorCode, String extra) {
            handlePlayerError(PlayerUtils.getPlayErrorCodeByType(errorCode), errorCode, extra,
                    player == null ? 0 : player.getCurrentPosition());
            return true;
        }
    }

    /**
     * Registered as the reset listener; its onPause broadcasts a pause event.
     */
    private class PauseListener implements PlayerCallback.OnResetListener {
        @Override
        public void onPause() {
            Logger.error(TAG, "onPause");

            IntentSender.sendPlayerEvent("pause");
        }
    }

    /**
     * Maps touch gestures from the controller's event stream. A tap toggles the playback bar, and
     * a double tap pauses when a media player exists and starts otherwise. Vertical scrolls on the
     * left change brightness and on the right change volume, and horizontal scrolls send left or
     * right keys.
     */
    private final PlayerCallback touchEventListener = new PlayerCallback() {
        @Override
        public void onEvent(PlayerEvent eventType, Object... objects) {
            switch (eventType) {
                case EVENT_TYPE_TOUCH_EVENT:
                    // Events whose first argument is not a GestureAction are ignored.
                    if (objects[0] instanceof GestureAction) {
                        switch ((GestureAction) objects[0]) {
                            case EVENT_CLICK:
                                if (!player.isPlaybackBarShowing()) {
                                    player.showPlaybackBar();
                                } else {
                                    player.hidePlaybackBar();
                                }
                                break;
                            case EVENT_DOUBLE_CLICK:
                                if (player.hasMediaPlayer()) {
                                    player.pause();
                                } else {
                                    player.start();
                                }
                                break;
                            case EVENT_LEFT_SCROLL_UP:
                                gestureDetector.increaseBrightness(activity);
                                break;
                            case EVENT_LEFT_SCROLL_DOWN:
                                gestureDetector.decreaseBrightness(activity);
                                break;
                            case EVENT_RIGHT_SCROLL_UP:
                                gestureDetector.increaseVolume(activity);
                                break;
                            case EVENT_RIGHT_SCROLL_DOWN:
                                gestureDetector.decreaseVolume(activity);
                                break;
                            case EVENT_SCROLL_LEFT:
                                gestureDetector.sendLeftKey(activity);
                                break;
                            case EVENT_SCROLL_RIGHT:
                                gestureDetector.sendRightKey(activity);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private class AuthResultListener implements AuthJobController.AuthCallback {

        @Override
        public void onAuthSuccess(final AuthDataBean authDataBean) {
            VodReporter.getInstance().reportLoadPv(authDataBean);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (authDataBean == null) {
                        Logger.error(TAG, "onAuthSuccess , but authDataBean is null");
                        return;
                    }
                    // authData is assigned before buildPlayerInfo, since error handling and
                    // getPlayUrl read the field.
                    bindListeners();
                    titleController.updateTitle(playerData.getTitle());
                    authData = authDataBean;
                    DrmReportEvent.init(
                            2, VideoSession.getInstance().getSuuid(),
                            PlayerUtils.parseIntOrDefault(authDataBean.getReportVid()),
                            authDataBean.getPlid(),
                            PlayerUtils.parseIntOrDefault(authDataBean.getReportFstlvlId()),
                            authDataBean.getRetryIndex()
                    );
                    // Any positive value forces the auth URL. An empty PlayerData URL sends 20409
                    // and a forced play sends 20408, both with the video id.
                    boolean isForceOuterPlay = PlayerUtils.parseIntOrDefault(authDataBean.getIsForceOuterPlay()) > 0;
                    if (StringUtils.isEmpty(playerData.getPlayUrl())) {
                        IntentSender.sendErrorEvent("20409", "videoId:" + playerData.getVideoId());
                    } else if (isForceOuterPlay) {
                        IntentSender.sendErrorEvent("20408", "videoId:" + playerData.getVideoId());
                    }
                    // Only a session that is not forced and has a PlayerData URL plays that URL,
                    // with innerPlayer true; otherwise the auth URL is used, so an empty
                    // PlayerData URL falls back to the auth URL.
                    if (!isForceOuterPlay && !StringUtils.isEmpty(playerData.getPlayUrl())) {
                        player.setPlayerInfo(buildPlayerInfo(authDataBean, false, playerData.getPlayUrl()));
                    } else {
                        player.setPlayerInfo(buildPlayerInfo(authDataBean, true, playerData.getPlayUrl()));
                    }
                }
            });
        }

        @Override
        public void onAuthError(JobError jobError) {
            // Null errors are ignored; others show an error dialog with their type, code and
            // message.
            if (jobError != null) {
                PlayerUtils.showErrorDialog(activity, jobError.getErrorType(), jobError.getCode() + "",
                        jobError.getMessage());
            }
        }
    }

    /**
     * Returns null without a controller, as getPlayerTypeCode returns -1 in that case.
     */
    private String getCurrentUrl() {
        return player != null ? player.getVideoUrl() : null;
    }

    private int getPlayerTypeCode() {
        return player != null ? player.getPlayerTypeCode() : -1;
    }

    /**
     * Picks the PlayerData URL when innerPlayer is true and the auth URL otherwise; returns an
     * empty string when the chosen source is null.
     */
    private String getPlayUrl() {
        if (innerPlayer) {
            if (playerData != null) {
                return playerData.getPlayUrl();
            }
        } else if (authData != null) {
            return authData.getUrl();
        }

        return "";
    }
}
