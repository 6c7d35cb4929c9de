/*
 * Wraps a replaceable playback engine behind the Player interface. A request goes from
 * setPlayerInfo to startPlayback, which picks DRM, P2P or a direct URL, builds the engine on first
 * use, and hands a PlayParams object to it, sometimes after an asynchronous URL lookup. Engine
 * events come back through one PlayerCallback, which passes them to the typed single listeners and
 * to any added event listeners. A main-looper handler polls the position every 500 ms for
 * first-frame detection and time trackers, and also runs the load timeout and the post-seek pause.
 * Errors first try a path retry, then a switch of engine type; otherwise playback stops and the
 * error listeners are called, while async DRM and P2P results compare against currentPlayInfo to
 * drop themselves once their request is replaced.
 */
package com.cyvenor.tv.lib.coreplayer.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.api.PlaybackEngine;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureHandler;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayParams;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerType;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.coreplayer.cdn.CdnAuthManager;
import com.cyvenor.tv.lib.coreplayer.drm.ContentType;
import com.cyvenor.tv.lib.coreplayer.drm.DrmManager;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.impl.ServerPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.p2p.P2pManager;
import com.cyvenor.tv.lib.coreplayer.p2p.model.P2pFlowInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.PlaybackEvent;
import com.cyvenor.tv.lib.coreplayer.util.PlayerException;
import com.cyvenor.tv.lib.coreplayer.util.PlayerReportUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器门面核心实现
 */
public class CorePlayerImpl implements Player {
    private final String logTag = "CorePlayerImpl";

    /**
     * Message codes for mainHandler; resetState removes all three along with every other pending
     * message or runnable.
     */
    private static final int MSG_CHECK_PROGRESS = 100;
    private static final int MSG_BUFFER_OUT = 101;
    private static final int MSG_SEEKTO_COMPLETED = 102;
    /**
     * Poll period in ms, also reused as the delay after a seek before time trackers resume.
     */
    private static final int CHECK_PROGRESS_INTERVAL = 500;
    /**
     * Path retries allowed per request before recovery moves on to switching the engine type.
     */
    private static final int RETRY_TIMES = 1;

    /**
     * Current engine; null before the first request, after release and briefly inside
     * fallbackPlayerType, so methods that use it check for null first.
     */
    private PlaybackEngine player;
    /**
     * Wrapped configuration built by setup; startPlayback does nothing while it is null, which is
     * the case before setup and after release.
     */
    private ServerPlayerConfig playbackSource;
    /**
     * Engine type chosen from the configuration when an engine is built and toggled by
     * fallbackPlayerType; it also feeds getPlayerTypeCode and the buffering report type.
     */
    private PlayerConfig.PlayerType playerType;
    /**
     * Context for the next engine; resetState clears it, so engines created after stop or an error
     * use the application context.
     */
    private Context context;
    private ViewGroup container;
    private GestureHandler gestureHelper = new GestureHandler();
    /**
     * retryIndex counts path retries and retryEnabled allows one engine switch; startPlayback
     * resets both for every request that reaches an engine.
     */
    private int retryIndex = 0;
    private boolean retryEnabled;

    /**
     * Single-slot listeners: each setter overwrites the previous one and null turns that callback
     * off. playerListener decides which callback method each slot receives, for example the
     * OnPauseListener setter fills completionListener, which gets onCompletion.
     */
    private PlayerCallback.ProgressListener switchSourceListener;
    private PlayerCallback.OnSeekListener videoSizeListener;
    private PlayerCallback.PlayerStateListener bufferingListener;
    private PlayerCallback.OnStartListener seekCompletedListener;
    private PlayerCallback.OnStopListener preparedListener;
    private PlayerCallback.OnPauseListener completionListener;
    private PlayerCallback.OnInterceptListener infoListener;
    private PlayerCallback.OnPreparedListener firstFrameListener;
    private PlayerCallback.OnResetListener pauseListener;
    private PlayerCallback.OnReleaseListener startListener;
    private PlayerCallback.PlaybackStateListener surfaceListener;
    private PlayerCallback.ErrorInterceptor errorListener;
    private PlayerCallback.AbstractErrorHandler errorDialogListener;

    /**
     * Copy-on-write lists, so listeners may be added or removed while an event is being
     * dispatched; created lazily, so null means none were ever added.
     */
    private List<PlayerCallback.OnPlayerInfoListener> targetTimeListeners;
    private List<PlayerCallback> eventListeners;

    /**
     * Targets checked by checkProgress on each tick; resetState clears them, so they must be added
     * again after stop, release or an error.
     */
    private List<TargetTimeBean> timeTrackers;
    /**
     * Delay of the current load timeout in ms; reportTimeout sends it as the error text.
     */
    private long retryDelayMillis;
    /**
     * Set by seekTo and cleared by MSG_SEEKTO_COMPLETED or resetState; while set, checkProgress
     * skips the trackers.
     */
    private boolean seeking;

    /**
     * Chosen per request, with DRM taking priority over P2P; handlePlayerError and a P2P failure
     * can clear usingP2p partway through a request.
     */
    private boolean usingDrm;
    private boolean usingP2p;
    /**
     * Request path after optional CDN auth; handlePlayerError replays it when P2P fails, because
     * the P2P URL has replaced the one in currentPlayInfo.
     */
    private String currentPath;
    /**
     * Play params of the running request; its identity is the token that async DRM and P2P results
     * check before playing.
     */
    private PlayParams currentPlayInfo;
    /**
     * Passed to report params through playWithParams and raised after each call; reset only when a
     * request has retry index 0.
     */
    private int switchCount = 0;
    /**
     * Whether fallbackPlayerType may switch engines, taken from the configuration with each new
     * engine; release sets it back to true.
     */
    private boolean useSystemFallback = true;

    private Handler mainHandler;
    {
        // Bound to the main looper, so polling, timeouts, the seek release and the posted DRM and
        // P2P results all run on the main thread and never run at the same time as each other.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_PROGRESS:
                        checkProgress();
                        // Re-posting after each check makes this a poll every 500 ms. resetState
                        // stops it by clearing every pending message; a new request replaces it.
                        scheduleProgressCheck();
                        break;
                    // Runs when no first frame arrived within the delay set by
                    // scheduleBufferTimeout; onFirstFrame removes it.
                    case MSG_BUFFER_OUT:
                        reportTimeout();
                        break;
                    // Sent 500 ms after seekTo; until then checkProgress skips the trackers, so
                    // the jump is not read as playback crossing their targets.
                    case MSG_SEEKTO_COMPLETED:
                        seeking = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The one callback handed to each engine, the gesture handler and DrmManager; each event goes
     * to its matching typed listener and then to every added event listener.
     */
    private final PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onEvent(PlayerEvent event, Object... args) {
            switch (event) {
                case EVENT_TYPE_START:
                    if (startListener != null) {
                        startListener.onStart();
                    }
                    break;
                case EVENT_TYPE_PREPARED:
                    // With P2P on, the position is reported to P2pManager through reportP2pPlayer
                    // before the prepared listener runs.
                    if (usingP2p) {
                        reportP2pPlayer();
                    }
                    if (preparedListener != null) {
                        preparedListener.onPrepared(CorePlayerImpl.this);
                    }
                    break;
                case EVENT_TYPE_VIDEO_SIZE_CHANGED:
                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged(CorePlayerImpl.this,
                                (Integer) args[0], (Integer) args[1]);
                    }
                    break;
                case EVENT_TYPE_SURFACE_CREATED:
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceCreated();
                    }
                    break;
                case EVENT_TYPE_SURFACE_DESTROYED:
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceDestroyed();
                    }
                    break;
                case EVENT_TYPE_SURFACE_CHANGED:
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceChanged();
                    }
                    break;
                case EVENT_TYPE_BUFFERING_START:
                    if (usingP2p) {
                        P2pManager.getInstance().notifyPlayerBuffering();
                    }
                    if (bufferingListener != null) {
                        // args[0] is the engine's buffering type; it is mapped with the current
                        // engine type before the listener sees it.
                        int type = (Integer) args[0];
                        type = PlayerReportUtils.toReportPlayerType(playerType, type);
                        bufferingListener.onBufferingStart(type);
                    }
                    break;
                case EVENT_TYPE_BUFFERING_END:
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingEnd();
                    }
                    break;
                case EVENT_TYPE_BUFFERING_UPDATE:
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate((Integer) args[0]);
                    }
                    break;
                case EVENT_TYPE_BUFFERING_TIMEOUT:
                    // args holds what and extra as ints; with P2P on, P2pManager is told as well,
                    // under a fixed code.
                    int what = (int) args[0];
                    int extra = (int) args[1];
                    if (usingP2p) {
                        P2pManager.getInstance().notifyPlayerError(10002, what, String.valueOf(extra));
                    }
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingTimeout(CorePlayerImpl.this, what, extra);
                    }
                    break;
                case EVENT_TYPE_SEEK_COMPLETED:
                    if (seekCompletedListener != null) {
                        seekCompletedListener.onSeekCompleted(CorePlayerImpl.this);
                    }
                    break;
                case EVENT_TYPE_FIRST_FRAME:
                    // Cancels the load timeout before the first-frame listener runs.
                    onFirstFrame();
                    break;
                case EVENT_TYPE_SWITCH_SOURCE_START:
                    if (switchSourceListener != null) {
                        switchSourceListener.onSwitchSourceStart((String) args[0], (Integer) args[1], (Integer) args[2]);
                    }
                    break;
                case EVENT_TYPE_SWITCH_SOURCE_COMPLETED:
                    if (switchSourceListener != null) {
                        switchSourceListener.onSwitchSourceCompleted((String) args[0], (Integer) args[1], (Integer) args[2]);
                    }
                    break;
                case EVENT_TYPE_SWITCH_SOURCE_FAILED:
                    if (switchSourceListener != null) {
                        switchSourceListener.onSwitchSourceFailed((String) args[0], (Integer) args[1], (Integer) args[2]);
                    }
                    break;
                case EVENT_TYPE_PAUSE:
                    if (pauseListener != null) {
                        pauseListener.onPause();
                    }
                    break;
                case EVENT_TYPE_COMPLETED:
                    if (completionListener != null) {
                        completionListener.onCompletion(CorePlayerImpl.this);
                    }
                    break;
                case EVENT_TYPE_ONINFO:
                    if (infoListener != null) {
                        infoListener.onInfo(CorePlayerImpl.this,
                                (Integer) args[0], (Integer) args[1]);
                    }
                    break;
                case EVENT_TYPE_ERROR:
                    // Engine errors carry code, text, position, a force flag and whether recovery
                    // may be tried, in that order; handlePlayerError chooses between recovery and
                    // reporting.
                    int code = (int) args[0];
                    String extraText = (String) args[1];
                    int curPos = (int) args[2];
                    boolean isforce = (boolean) args[3];
                    boolean backup = (boolean) args[4];
                    handlePlayerError(code, extraText, curPos, isforce, backup);
                    break;
                case EVENT_TYPE_ON_PLAY_TO_TARGET_TIME:
                    // Every info listener receives each reached tracker, and a listener added
                    // twice receives it twice.
                    if (targetTimeListeners != null) {
                        for (PlayerCallback.OnPlayerInfoListener listener : targetTimeListeners) {
                            listener.onPlayToTargetTime(CorePlayerImpl.this, (TargetTimeBean) args[0]);
                        }
                    }
                    break;
                case EVENT_TYPE_DRM_ERROR:
                    // Handled later on the main thread, while the raw event still reaches the
                    // event listeners below at once.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int code = (int) args[0];
                            String msg = (String) args[1];
                            // Low-latency configurations skip the dialogs and report every DRM
                            // code as a plain error.
                            if (playbackSource != null && playbackSource.isLowLatency()) {
                                notifyError(code, msg);
                                return;
                            }
                            //根据这几个错误码弹系统提示框
                            if (code == -100626 || code == -100627) {
                                // This branch shows the dialog without stopping playback or
                                // calling the error listeners.
                                DrmManager.getInstance().showRootedDialog(BaseActivity.getCurrentActivity());
                            } else if (code == -50410) {
                                DrmManager.getInstance().showTimeErrorDialog(BaseActivity.getCurrentActivity());
                                // Here the dialog is shown and the listeners are then called with
                                // showDialog true, after a stop.
                                notifyErrorListeners(code, msg, 0, true);
                            } else {
                                notifyError(code, msg);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

            // Every event, handled above or not, also reaches each added event listener with its
            // original args.
            if (eventListeners != null && eventListeners.size() > 0) {
                for (PlayerCallback listener : eventListeners) {
                    listener.onEvent(event, args);
                }
            }
        }
    };

    @Override
    public void setContainer(ViewGroup container) {
        // Engines created later attach to this container in createAndAttachPlayer; an engine that
        // already exists is not attached again here.
        this.container = container;
        gestureHelper.setPlayerListener(playerListener);
        this.container.setOnClickListener(gestureHelper);
        this.container.setOnTouchListener(gestureHelper);
    }

    @Override
    public void attachContext(Context context) {
        // Same as setup with no configuration, so the default configuration is used.
        setup(null, context);
    }

    @Override
    public void setup(PlayerConfig playerConfig, Context context) {
        // Replaces any previous configuration; an engine that already exists keeps the one it was
        // given. Without a setup call, startPlayback returns at once.
        createPlaybackSource(playerConfig);
        this.context = context;
    }

    @Override
    public void setUrl(String path) {
        setUrlAndPosition(path, 0);
    }

    @Override
    public void setUrlAndPosition(String path, int position) {
        PlayerInfo info = new PlayerInfo();
        info.setPath(path);
        info.setStartPosition(position);
        setPlayerInfo(info);
    }

    @Override
    public void setPlayerInfo(PlayerInfo info) {
        // Always passes required true; the flag only reaches PlayerReportUtils.buildReportInfo.
        startPlayback(info, true);
    }

    @Override
    public void start() {
        if (player != null) {
            // start starts the engine once it is prepared; playWithParams only opens the video.
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        // Unlike release, the engine object is kept and the next startPlayback reuses it; only its
        // playback stops.
        if (player != null) {
            player.stop();
        }
        // Besides releasing the engine, this clears trackers, timers, P2P/DRM state and the stored
        // context. A later engine is then built with the application context.
        resetState();
    }

    @Override
    public void release() {
        releaseWithReason(null);
    }

    @Override
    public void releaseWithReason(PlaybackEvent event) {
        if (player != null) {
            player.releaseWithReason(event);
            player = null;
        }
        resetState();
        // With the configuration gone, requests are ignored until setup runs again; the fallback
        // flag returns to its default.
        playbackSource = null;
        playerType = null;
        useSystemFallback = true;
    }

    @Override
    public void setAdjustType(AdjustType type) {
        // Before an engine exists, the value goes to the configuration, which a new engine
        // receives; afterwards it goes straight to the engine.
        if (player == null) {
            if (playbackSource != null) {
                playbackSource.setDecoder(type);
            }
        } else {
            player.setAspectRatioConfig(type);
        }
    }

    @Override
    public void seekTo(int time) {
        if (player != null) {
            // The flag holds back time trackers only; position-based first-frame detection in
            // checkProgress keeps running.
            seeking = true;
            player.seekTo(time);
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_SEEKTO_COMPLETED;
            msg.arg1 = time;
            mainHandler.sendMessageDelayed(msg, CHECK_PROGRESS_INTERVAL);
        }
    }

    @Override
    public boolean hasMediaPlayer() {
        return player == null ? false : player.hasMediaPlayer();
    }

    @Override
    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return player == null ? false : player.isPrepared();
    }

    @Override
    public int getCurrentPosition() {
        // Without an engine, position and duration read -1.
        return player == null ? -1 : player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player == null ? -1 : player.getDuration();
    }

    @Override
    public String getVideoUrl() {
        // Returns the URL in the current play params, which DRM or P2P may already have replaced
        // with their own URL; null after stop.
        return currentPlayInfo == null ? null : currentPlayInfo.getPlayUrl();
    }

    @Override
    public int getPlayerTypeCode() {
        // P2P takes priority over engine type; a null type maps to PT_UNKNOWN because equals is
        // called on the constant. Example: a self engine with P2P on gives PT_P2P.
        PlayerType playerType = (usingP2p ? PlayerType.PT_P2P : (PlayerConfig.PlayerType.PLAYER_TYPE_SELF.equals(this.playerType) ?
                PlayerType.PT_OTT_SELF : (PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM.equals(this.playerType) ? PlayerType.PT_ORIGINAL : PlayerType.PT_UNKNOWN)));
        return playerType.getCode();
    }

    @Override
    public String getLastIp() {
        return player == null ? null : player.getLastIp();
    }

    @NonNull
    @Override
    public long[] getTrackLengths() {
        // Result order is total, P2P, CDN. With P2P on, both parts come from P2pManager flow info,
        // 0 when it has none; otherwise the engine's downloaded bytes count as CDN. Example: 300
        // P2P and 700 CDN bytes give {1000, 300, 700}.
        long cdnDownSize = 0;
        long p2pDownSize = 0;
        if (usingP2p) {
            P2pFlowInfo p2pFlowInfo = P2pManager.getInstance().takeFlowInfo();
            p2pDownSize = p2pFlowInfo == null ? 0 : p2pFlowInfo.getP2p_down_size();
            cdnDownSize = p2pFlowInfo == null ? 0 : p2pFlowInfo.getCdn_down_size();
        } else {
            cdnDownSize = player == null ? 0 : player.getDownloadedBytes();
            p2pDownSize = 0;
        }
        long allDownSize = p2pDownSize + cdnDownSize;
        return new long[]{allDownSize, p2pDownSize, cdnDownSize};
    }

    public boolean isFirstFrameNotified() {
        // Read by the first-frame heuristic in checkProgress; false with no engine.
        return player != null && player.isFirstFrameNotified();
    }

    @Override
    public void addEventListener(PlayerCallback listener) {
        // Adding the same listener twice keeps a single entry.
        if (eventListeners == null) {
            eventListeners = new CopyOnWriteArrayList<>();
        }
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(PlayerCallback listener) {
        if (eventListeners != null && eventListeners.contains(listener)) {
            eventListeners.remove(listener);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void addTimeTracker(int tag, int targetTimeMs) {
        TargetTimeBean targetTime = new TargetTimeBean();
        // Type 1 has no case of its own in checkProgress and takes the default branch.
        targetTime.setNotifyType(1);
        targetTime.setTag(tag);
        targetTime.setTargetTime(targetTimeMs);
        addTimeTracker(targetTime);
    }

    @Override
    public void removeTimeTracker(int tag) {
        if (timeTrackers != null) {
            // Removes only the first tracker with this tag; copy-on-write iteration allows removal
            // inside the loop.
            for (TargetTimeBean tracker : timeTrackers) {
                if (tracker.getTag() == tag) {
                    timeTrackers.remove(tracker);
                    break;
                }
            }
        }
    }

    @Override
    public void addTimeTracker(TargetTimeBean tracker) {
        if (tracker != null) {
            if (timeTrackers == null) {
                timeTrackers = new CopyOnWriteArrayList<>();
            }
            // No duplicate check, so a tracker added twice is checked and can be dispatched twice
            // per tick.
            timeTrackers.add(tracker);
        }
    }

    @Override
    public void removeTimeTracker(TargetTimeBean tracker) {
        if (timeTrackers != null && tracker != null) {
            for (TargetTimeBean entry : timeTrackers) {
                // Matches by equals and removes the first match only.
                if (entry.equals(tracker)) {
                    timeTrackers.remove(entry);
                    break;
                }
            }
        }
    }

    @Override
    public void setOnPauseListener(PlayerCallback.OnPauseListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void addStateListener(PlayerCallback.PlayerStateListener listener) {
        // Replaces rather than adds: one state listener receives all buffering start, end, update
        // and timeout calls.
        this.bufferingListener = listener;
    }

    @Override
    public void setOnInterceptListener(PlayerCallback.OnInterceptListener listener) {
        // The listener stored here receives onInfo with both int args of EVENT_TYPE_ONINFO.
        infoListener = listener;
    }

    @Override
    public void setErrorInterceptor(PlayerCallback.ErrorInterceptor listener) {
        // This listener gets what and extra only; the handler set below also gets the position and
        // the dialog flag.
        errorListener = listener;
    }

    @Override
    public void setErrorHandler(PlayerCallback.AbstractErrorHandler listener) {
        errorDialogListener = listener;
    }

    @Override
    public void setOnStartListener(PlayerCallback.OnStartListener listener) {
        // The listener stored here is called on EVENT_TYPE_SEEK_COMPLETED.
        seekCompletedListener = listener;
    }

    @Override
    public void setOnReleaseListener(PlayerCallback.OnReleaseListener listener) {
        // The listener stored here is called on EVENT_TYPE_START.
        startListener = listener;
    }

    @Override
    public void setOnResetListener(PlayerCallback.OnResetListener listener) {
        // The listener stored here is called on EVENT_TYPE_PAUSE.
        pauseListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerCallback.OnPreparedListener listener) {
        // The listener stored here receives onFirstFrame after the load timeout is cancelled.
        firstFrameListener = listener;
    }

    @Override
    public void addInfoListener(PlayerCallback.OnPlayerInfoListener listener) {
        if (targetTimeListeners == null) {
            targetTimeListeners = new CopyOnWriteArrayList<>();
        }
        // No duplicate check here, unlike addEventListener.
        targetTimeListeners.add(listener);
    }

    @Override
    public void removeInfoListener(PlayerCallback.OnPlayerInfoListener listener) {
        if (targetTimeListeners != null && targetTimeListeners.contains(listener)) {
            targetTimeListeners.remove(listener);
        }
    }

    @Override
    public void setStateBeforeFocusLoss(int state) {
        if (player != null) {
            player.setStateBeforeFocusLoss(state);
        }
    }

    private void startPlayback(PlayerInfo info, boolean required) {
        // Null info or a missing configuration ends the call silently, without calling any
        // listener.
        if (info == null || playbackSource == null) {
            return;
        }
        Logger.i(logTag, "-----> PlayerInfo:" + info.toString());
        // DRM is decided first and P2P only when DRM is off, so the two are never both set.
        usingDrm = shouldUseDrm(info);
        usingP2p = !usingDrm && shouldUseP2p(info);
        Logger.i(logTag, "-----> isUseDrm:" + usingDrm + " isUseP2p: " + usingP2p);
        // An engine is built only when none exists; a later request on a live engine skips CDN
        // auth and type selection and reuses that engine.
        if (player == null) {
            if (playbackSource.isCacheEnabled() && ServerSideConfigs.isCdnAuthOn()) {
                // CDN auth is added before the path is stored, so currentPath and the report info
                // carry the signed path.
                info.setPath(CdnAuthManager.getInstance().appendCdnAuth(info.getPath()));
            }
            playbackSource.setPlayerInfo(info);
            try {
                // first gives the engine type, second whether fallbackPlayerType may switch
                // engines; a null pair defaults to the system engine with fallback allowed.
                Pair<PlayerConfig.PlayerType, Boolean> typeInfo = playbackSource.getPlayerTypeWithState();
                if (typeInfo != null) {
                    playerType = typeInfo.first;
                    useSystemFallback = typeInfo.second;
                } else {
                    playerType = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
                    useSystemFallback = true;
                }
            } catch (PlayerException e) {
                // A type that cannot be chosen is reported as an error, which also stops playback
                // and resets state.
                notifyError(e.getCode(), e.getErrorMessage());
                return;
            }
            createAndAttachPlayer(context, false);
        }
        if (player != null) {
            // Every request that reaches an engine gets one path retry and one engine switch
            // again.
            retryIndex = 0;
            retryEnabled = true;
            currentPath = info.getPath();
            // Retry index 0 marks a fresh request, so the switch counter in the report params
            // starts over; any other value keeps counting.
            if (info.getRetryIndex() == 0) {
                switchCount = 0;
            }
            // A new object for each request, which async DRM and P2P results compare by identity.
            currentPlayInfo = PlayerReportUtils.buildReportInfo(info, required);
            currentPlayInfo.setRetryCount(playbackSource.getTimeout());
            if (usingDrm) {
                // DRM and P2P both resolve the URL asynchronously before calling playWithParams;
                // the direct case plays at once.
                fetchDrmPath(info.getDrmToken(), info.getDrmCid(),
                        info.isDrmRootControlClear(), currentPlayInfo);
            } else if (usingP2p) {
                startP2pTask(currentPlayInfo);
            } else {
                playWithParams(currentPlayInfo);
            }
            // Old poll and timeout messages are removed first, so a repeated request does not run
            // two polls or two timeouts.
            mainHandler.removeMessages(MSG_CHECK_PROGRESS);
            mainHandler.removeMessages(MSG_BUFFER_OUT);
            scheduleProgressCheck();
            // The timeout runs from here until the first frame, including any async URL lookup.
            scheduleBufferTimeout(info.getFileSize());
        }
    }

    private void createPlaybackSource(PlayerConfig config) {
        // A null configuration is replaced by DefaultPlayerConfig before wrapping.
        if (config == null) {
            config = new DefaultPlayerConfig();
        }
        playbackSource = new ServerPlayerConfig(config);
    }

    private void createAndAttachPlayer(Context context, boolean needSeek) {
        // A null context, as after resetState, falls back to the application context.
        if (context == null) {
            context = AppContext.getContext();
        }
        player = createPlayerByType();
        // needSeek is false for the first engine of a request and true when fallbackPlayerType
        // replaces an engine.
        player.setSizeLocked(needSeek);
        player.setPlayerConfig(playbackSource);
        player.init(context);
        player.setEventListener(playerListener);
        player.attachView(container);
        // Announces the new engine type through playerListener; no typed listener handles it, so
        // only the event listeners see it.
        playerListener.onEvent(PlayerEvent.EVENT_TYPE_ON_SWITCH_PLAYER, playerType);
    }

    private PlaybackEngine createPlayerByType() {
        Logger.i(logTag, "getPlayer-----> PlayerType:" + playerType);
        BaseInternalPlayer player;
        // Only the self type builds FlowStatisticPlayer; the system type and any other value build
        // DefaultPlayer.
        switch (playerType) {
            case PLAYER_TYPE_SELF:
                player = new FlowStatisticPlayer();
                break;
            case PLAYER_TYPE_SYSTEM:
                player = new DefaultPlayer();
                break;
            default:
                player = new DefaultPlayer();
                break;
        }
        return player;
    }

    private boolean shouldUseDrm(PlayerInfo config) {
        // Needs both the configuration's isSwitchSourceEnabled and the request's DRM flag.
        boolean supportDrm = (null != playbackSource && playbackSource.isSwitchSourceEnabled());
        Logger.i(logTag, "-----> isSupportDrm:" + supportDrm + " ,isDrm video: " + config.isDrmFlag());
        return supportDrm && config.isDrmFlag();
    }

    private void fetchDrmPath(final String token, final String cid,
                              final boolean rootControlClear,
                              final PlayParams playParams) {
        // DrmManager gets playerListener, so its errors arrive as EVENT_TYPE_DRM_ERROR.
        DrmManager.getInstance().initPlayer(rootControlClear, playerListener);
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread on the serial executor; the result is posted back to
                // the main handler.
                final String drmPath = DrmManager.getInstance().getDrmUrl(token, cid, playParams.getPlayUrl(), ContentType.HLS);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(logTag, "--->drmPath:" + drmPath);
                        // Drops the URL if stop, an error or a newer request replaced
                        // currentPlayInfo in the meantime.
                        if (playParams != currentPlayInfo) {
                            return;
                        }
                        playParams.setPlayUrl(drmPath);
                        playWithParams(playParams);
                    }
                });
            }
        });
    }

    private boolean shouldUseP2p(PlayerInfo config) {
        String p2pFlag = config.getP2pFlag();
        boolean supportP2p = (null != playbackSource && playbackSource.isFastSeek());
        Logger.i(logTag, "-----> isSupportP2P:" + supportP2p + " ,p2pFlag:" + p2pFlag);
        // The request's flag overrides the configuration: "1" forces P2P on, "0" turns it off, and
        // any other value, null included, defers to isFastSeek.
        if ("1".equals(p2pFlag)) {
            return true;
        } else if ("0".equals(p2pFlag)) {
            return false;
        }
        return supportP2p;
    }

    private void startP2pTask(final PlayParams playParams) {
        P2pManager.P2pCallback p2pCallback = new P2pManager.P2pCallback() {
            @Override
            public void onError(String error) {
                Logger.d(logTag, "---> p2p onError " + error);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale result is ignored, the same identity check as in fetchDrmPath.
                        if (playParams != currentPlayInfo) {
                            return;
                        }
                        // On a P2P failure the request plays its own URL directly; clearing
                        // usingP2p first makes the report params and later error handling treat it
                        // as non-P2P.
                        usingP2p = false;
                        playWithParams(playParams);
                    }
                });
            }

            @Override
            public void onSuccess(String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playParams != currentPlayInfo) {
                            return;
                        }
                        // The P2P task's URL replaces the request URL, which currentPath still
                        // keeps for error recovery.
                        playParams.setPlayUrl(url);
                        playWithParams(playParams);
                    }
                });
            }
        };
        P2pManager.getInstance().createTask(playParams.getPlayUrl(), p2pCallback);
    }

    private void playWithParams(PlayParams playParams) {
        if (playParams != null && player != null) {
            // Resetting lastPosition means the first-frame heuristic needs two new positive
            // samples for this URL.
            lastPosition = 0;
            // switchCount is read before it is raised: the first play of a fresh request reports
            // 0, a following path retry or engine switch reports 1, and so on.
            playParams.setReportParams(PlayerReportUtils.applyProxyType(usingDrm, usingP2p, switchCount, playParams.getReportParams()));
            switchCount += 1;
            player.applyPlayParams(playParams);
        }
    }

    private void reportP2pPlayer() {
        if (player != null) {
            // Sends the engine's position, read at the prepared event, together with the request
            // path.
            P2pManager.getInstance().setVideoDuration(currentPath, player.getCurrentPosition());
        }
    }

    private void stopP2p() {
        P2pManager.getInstance().pauseTask();
    }


    private void scheduleBufferTimeout(long fileSize) {
        // The global total timeout wins when positive; otherwise the request's file size is used
        // as the delay in ms. Example: timeout 0 and size 0 set no timer, while timeout 15000
        // reports an error after 15 s without a first frame.
        int timeout = PlayerSettings.getTotalTimeout();
        if (timeout > 0) {
            retryDelayMillis = timeout;
        } else {
            retryDelayMillis = fileSize;
        }
        if (retryDelayMillis > 0) {
            mainHandler.sendEmptyMessageDelayed(MSG_BUFFER_OUT, retryDelayMillis);
        }
    }

    private void reportTimeout() {
        // The error text is the delay that ran out; notifyError stops playback before the
        // listeners run.
        notifyError(7002001,
                String.valueOf(retryDelayMillis));
    }


    private void scheduleProgressCheck() {
        // Single-shot; the MSG_CHECK_PROGRESS case posts the next one after each check.
        Message msg = mainHandler.obtainMessage();
        msg.what = MSG_CHECK_PROGRESS;
        mainHandler.sendMessageDelayed(msg, CHECK_PROGRESS_INTERVAL);
    }

    private int lastPosition;

    private void checkProgress() {
        int currentPosition = getCurrentPosition();
        if (playerType == PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM) {
            // For the system player only: if no first frame was notified and the polled value changed
            // between two ticks with both above 0, the engine notifies the first frame.
            if (!isFirstFrameNotified() && (currentPosition > 0 && lastPosition > 0 && currentPosition != lastPosition)) {
                // Reached only with an engine, because without one the position reads -1 and fails
                // the positive test. Example: ticks reading 1200 then 1700 trigger it, while 0
                // then 500 do not.
                player.notifyFirstFrame();
            }
        }
        lastPosition = currentPosition;
        // While seeking, trackers are neither checked nor given the new position, so their last
        // position stays at the pre-seek value.
        if (seeking) {
            return;
        }
        if (timeTrackers != null) {
            for (TargetTimeBean info : timeTrackers) {
                int notifyType = info.getNotifyType();
                boolean shouldNotify = false;
                switch (notifyType) {
                    // Type 2 fires on leaving the range: either the tracker's state was inside, or
                    // it has no state at all, and the position is now outside.
                    case 2:
                        shouldNotify = info.isStateInside() && !info.isInRange(currentPosition);
                        if (!info.isStateInside() && !info.isStateBefore() && !info.isStateAfter()
                                && !info.isInRange(currentPosition)) {
                            shouldNotify = true;
                        }
                        break;
                    case 3:
                        // Type 3 fires on entering the range from a state other than inside.
                        shouldNotify = !info.isStateInside() && info.isInRange(currentPosition);
                        break;
                    case 4:
                        // Type 4 fires once the position is at or past the target while the state
                        // is not yet after, with no need to have been before it.
                        shouldNotify = !info.isStateAfter() && !info.isBeforeTarget(currentPosition);
                        break;
                    case 5:
                        int lastPositionNear = info.getLastTimePosition();
                        // Type 5 fires like the default case and also sets a match type. Example:
                        // last position 9000, now 10500, target 10000 gives a difference of 1500,
                        // so match type 2; with last position 0 it is 3.
                        if (info.isStateBefore() && !info.isBeforeTarget(currentPosition)) {
                            shouldNotify = true;
                            // reached within 2s of the last check: exact match (2), otherwise near match (3)
                            boolean isExact = lastPositionNear > 0 && (currentPosition - lastPositionNear) < 2000;
                            if (isExact) {
                                info.setMatchType(2);
                            } else {
                                info.setMatchType(3);
                            }
                        }
                        break;
                    default:
                        // Default, which includes type 1 from addTimeTracker(int, int), fires when the value
                        // moves from before the target to at or past it.
                        shouldNotify = info.isStateBefore() && !info.isBeforeTarget(currentPosition);
                        break;
                }
                // Every tracker records this tick's position, fired or not; type 5 reads it on the
                // next tick.
                info.updateLastTimePosition(currentPosition);
                if (shouldNotify) {
                    // Dispatch goes through playerListener, so both info listeners and event
                    // listeners see it.
                    dispatchTargetTime(info);
                }
            }
        }
    }

    private void dispatchTargetTime(TargetTimeBean targetTime) {
        playerListener.onEvent(PlayerEvent.EVENT_TYPE_ON_PLAY_TO_TARGET_TIME, targetTime);
    }

    private void resetState() {
        // The P2P task is paused and DRM reset only for the mode in use.
        if (usingP2p) {
            stopP2p();
        }
        if (usingDrm) {
            DrmManager.getInstance().reset();
        }
        if (timeTrackers != null) {
            timeTrackers.clear();
        }
        // Removes every message and posted runnable of the handler, including pending DRM error
        // handling and async URL results.
        mainHandler.removeCallbacksAndMessages(null);
        seeking = false;
        usingDrm = usingP2p = false;
        retryDelayMillis = 0;
        // Clearing the play info makes any DRM or P2P result still in flight drop itself.
        currentPlayInfo = null;
        lastPosition = 0;
        context = null;
    }

    private void onFirstFrame() {
        // The load timeout only covers the time to the first frame; once a frame shows it is
        // cancelled.
        mainHandler.removeMessages(MSG_BUFFER_OUT);
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrame();
        }
    }

    private void handlePlayerError(int what, String extra, int curPos, boolean force, boolean canBeBack) {
        String p2pOrDrmBackupPath = null;
        if (usingP2p) {
            // P2P is dropped for the rest of the request, and recovery replays the path stored
            // before P2P replaced the URL.
            P2pManager.getInstance().notifyPlayerError(10001, what, extra);
            usingP2p = false;
            stopP2p();
            p2pOrDrmBackupPath = currentPath;
        } else if (usingDrm) {
            String errorMsg = "player error--> what:" + what + ", extra:" + extra;
            // DRM state is reset and the error reported; recovery then retries the current URL,
            // which is the DRM URL.
            DrmManager.getInstance().reset();
            DrmManager.getInstance().reportError(2010304, errorMsg);
        }
        // Example: with neither DRM nor P2P this is the current play URL; after stop it is null
        // and no recovery is tried.
        String path = p2pOrDrmBackupPath == null ? getVideoUrl() : p2pOrDrmBackupPath;
        // Listeners are called only when recovery is not allowed or no new attempt was started.
        if (!canBeBack || !tryRecover(path, force, curPos)) {
            notifyErrorListeners(what, extra, curPos, false);
        }
    }


    private void notifyError(int what, String extra) {
        // The position is read before notifyErrorListeners calls stop, so it comes from the
        // failing engine.
        notifyErrorListeners(what, extra, getCurrentPosition(), false);
    }

    private void notifyErrorListeners(int what, String extra, int curPos, boolean showDialog) {
        Logger.e(logTag, "notify play onError! what: " + what + " ,extra: " + extra + " ,curPos:" + curPos + ",showDialog:" + showDialog);
        // Every error stops first, which resets state and timers, before the listeners are
        // called.
        stop();
        // Both listeners are called when set; only the second receives the position and the dialog
        // flag.
        if (errorListener != null) {
            errorListener.onError(this, what, extra);
        }
        if (errorDialogListener != null) {
            errorDialogListener.onError(this, what, extra, curPos, showDialog);
        }
    }

    private boolean tryRecover(String path, boolean force, int curPos) {
        // A null or empty path ends recovery at once.
        boolean back = !StringUtils.isEmpty(path);
        if (back) {
            // With force set and a positive position, that position is stored on the play info
            // through setHeight.
            if (force && curPos > 0) {
                currentPlayInfo.setHeight(curPos);
            }
            currentPlayInfo.setPlayUrl(path);
            // The path retry comes first; the engine switch is tried only when the path retry is
            // not allowed.
            if (retryWithPath(path)) {
                return true;
            } else if (fallbackPlayerType()) {
                return true;
            }
        }
        return false;
    }

    private boolean fallbackPlayerType() {
        boolean doRetry = false;
        // Needs the configuration's fallback flag, an engine that is not prepared, and the one
        // switch per request still unused.
        if (useSystemFallback) {
            if (!isPrepared() && retryEnabled) {
                retryIndex = 0;
                retryEnabled = false;
                if (player != null) {
                    player.releaseWithReason(PlaybackEvent.MEDIA_STOP);
                    player = null;
                }
                // Toggles between system and self; any other value, null included, becomes system.
                if (playerType != null && playerType == PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM) {
                    playerType = PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
                } else {
                    playerType = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
                }
                Logger.e(logTag, "doRetryChangePlayer" + playerType);
                // The replacement engine uses the application context and is created with needSeek
                // true, then plays the same play info.
                createAndAttachPlayer(AppContext.getContext(), true);
                playWithParams(currentPlayInfo);
                doRetry = true;
            }
        }
        return doRetry;
    }

    private boolean retryWithPath(String path) {
        boolean doRetry = false;
        // Path retry applies only to engines other than the self type, at most RETRY_TIMES (1) per
        // request. The same engine is stopped and plays again.
        if (player != null && playerType != PlayerConfig.PlayerType.PLAYER_TYPE_SELF) {
            // Trace: a system engine fails before preparing, retryIndex goes from 0 to 1 and it
            // replays; a second failure skips this, and fallbackPlayerType switches to self and
            // resets retryIndex; a third failure finds self excluded here and the switch used up,
            // so listeners are notified.
            if (!isPrepared() && retryIndex < RETRY_TIMES) {
                retryIndex++;
                Logger.e(logTag, "doRetryPath ,mRetryIndex: " + retryIndex);
                currentPlayInfo.setPlayUrl(path);
                player.stop();
                playWithParams(currentPlayInfo);
                doRetry = true;
            }
        }
        return doRetry;
    }

}
