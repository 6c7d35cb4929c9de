/*
 * Provides the shared playback engine logic on top of a native media player, and leaves player
 * creation and the display ratio lookup to subclasses. Callers supply a config, a parent view and
 * play params. The player opens only once both a URL and a valid render surface exist: whichever
 * of applyPlayParams or surface creation comes last calls openVideo, which then prepares
 * asynchronously. Player callbacks, surface callbacks, audio focus changes and main-looper
 * messages (start timeout, first frame, delayed buffering start) all move currentState and
 * targetState, so a start requested early is replayed when preparation, sizing or the surface
 * catches up. Outcomes reach a single PlayerCallback through notifyEvent, and the render view's
 * layout size is recomputed from the AdjustType and the video size or display ratio.
 */
package com.cyvenor.tv.lib.coreplayer.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallerel.media.player.IMgtvRenderView;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.MgtvPlayerListener;
import com.rallerel.media.player.MgtvPlayerLogger;
import com.rallerel.media.player.MgtvRenderView;
import com.rallerel.media.report.ReportParams;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.coreplayer.api.PlaybackEngine;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayParams;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.AspectRatioUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;

import java.io.IOException;
import java.security.InvalidParameterException;

/**
 * Subclasses supply createMediaPlayer and getRatio. The protected on* hooks can be overridden to
 * change how player callbacks are handled.
 */
public abstract class BaseInternalPlayer implements PlaybackEngine {

    private static final String LOG_TAG = "BaseInternalPlayer";

    /**
     * 播放器状态
     */
    private static final int STATE_ERROR = -1;
    /**
     * States held in currentState and targetState. isInPlaybackState treats every state except
     * ERROR, IDLE and PREPARING as playable, so PREPARED, STARTED, PAUSED and PLAYBACK_COMPLETED
     * all allow start, seek and pause.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * 渲染器类型
     */
    private static final int RENDER_VIEW_SURFACE = 1;
    /**
     * Render type codes passed to MgtvRenderView. isSurfaceValid checks the SurfaceHolder and
     * Surface only for RENDER_VIEW_SURFACE; a texture renderer counts as valid once a holder is
     * stored.
     */
    private static final int RENDER_VIEW_TEXTURE = 2;

    /**
     * 播放器对象
     */
    protected MgtvMediaPlayer mediaPlayer;
    /**
     * 全局参数
     */
    protected Context context;
    /**
     * 播放器参数配置
     */
    protected PlayerConfig playerConfig;
    /**
     * 容器布局
     */
    private ViewGroup parentView;
    /**
     * 画面布局
     */
    private ScaleFrameLayout playerLayout;
    /**
     * 渲染器
     */
    private MgtvRenderView renderView;
    /**
     * 画面尺寸
     */
    private AdjustType aspectRatioConfig;
    /**
     * 当前播放画面宽度
     */
    private int videoWidth;
    /**
     * 当前播放画面高度
     */
    private int videoHeight;
    /**
     * 承载的日志
     */
    private ReportParams reportParams;
    /**
     * 设置ts播放参数
     */
    protected MgtvMediaPlayer.DataSourceInfo dataSourceInfo;
    /**
     * 一些状态
     */
    private boolean startWhenPrepared;
    /**
     * Set by onPlayerPrepared and cleared by resetState and openVideo. onSurfaceCreated reads it
     * to decide whether to rebind the player to the new surface or reopen the item.
     */
    private boolean prepared;
    /**
     * start() refuses to run until this is true. onPlayerPrepared and any nonzero size callback
     * set it, and updateSurfaceSize skips layout while it is false.
     */
    private boolean videoSizeMeasured;
    /**
     * Milliseconds to start from on the next open. It is set from play params or by a seek that
     * could not run yet, and applyDataSource consumes it and resets it to 0.
     */
    private int startPosition;
    /**
     * When positive, getDuration returns this instead of asking the player.
     */
    private int durationHint;
    /**
     * Stops setPlayerConfig from replacing aspectRatioConfig. resetState clears it, so a lock
     * lasts only until the next applyPlayParams or release.
     */
    private boolean sizeLocked;
    private boolean firstFrameNotified;
    /**
     * Set for {@link #notifyFirstFrame()}
     */
    private static final int PLAYBACK_FIRST_FRAME = 2;
    /**
     * Delayed notice that buffering has started
     */
    private static final int PLAYBACK_BUFFERING = 3;

    /**
     * Start timeout, reported as an error
     */
    private static final int PLAYBACK_RETRY = 1;

    /**
     * Message passed to handleError when the start timeout fires before a first frame or a paused
     * prepare cancels it.
     */
    private static final String TIME_OUT_ERROR = "Player Time out error!";

    /**
     * Main-looper handler for the PLAYBACK_* codes. release removes all of its messages and
     * runnables.
     */
    private Handler handler;

    /**
     * Player state.
     */
    private int currentState = STATE_IDLE;

    /**
     * The last playback state we requested.
     */
    protected int targetState = STATE_IDLE;

    /**
     * Sometimes player will lose audio focus, we might want to resume video
     * again after resume audio focus. To achieve this effect, player could use
     * this field to store the state we need to be after resume audio focus.
     *
     */
    private int stateBeforeFocusLoss = STATE_IDLE;

    /**
     * The mPlayUrl to open.
     */
    private String playUrl = null;

    /**
     * EventListener */
    private PlayerCallback eventListener;

    /**
     * The proxy holding the surface.
     */
    private IMgtvRenderView.ISurfaceHolder surfaceHolder = null;

    /**
     * The callback which will notify changes about the surface.
     */
    private final IMgtvRenderView.IRenderCallback renderCallback = new IMgtvRenderView.IRenderCallback() {

        // Only forwards the change as an event; the player and the layout are not touched here.
        @Override
        public void onSurfaceChanged(IMgtvRenderView.ISurfaceHolder holder, int format, int width,
                                     int height) {
            Logger.debug(LOG_TAG, "----->onSurfaceChanged.");

            // Ignores callbacks from any render view other than the current one, for example a
            // view replaced by a later attachView.
            if (renderView == null ||
                    holder.getRenderView() != renderView.getRenderView()) {
                return;
            }

            notifyEvent(PlayerEvent.EVENT_TYPE_SURFACE_CHANGED);
        }

        @Override
        public void onSurfaceCreated(final IMgtvRenderView.ISurfaceHolder holder, int width,
                                     int height) {
            Logger.debug(LOG_TAG, "----->onSurfaceCreated.");
            // The binding work is posted to the main looper. As a result, SURFACE_CREATED is
            // notified below before the holder is stored, and before isSurfaceValid can succeed.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again inside the runnable because the render view may have been
                    // cleared or replaced between the callback and this run.
                    if (renderView == null ||
                            holder == null ||
                            holder.getRenderView() != renderView.getRenderView()) {
                        return;
                    }

                    surfaceHolder = holder;

                    // A player already prepared for the current item is rebound to the new
                    // surface and keeps its position. Otherwise, with a paused target the video is
                    // not opened on a new surface. A later applyPlayParams or surface creation
                    // must do it.
                    if (prepared && mediaPlayer != null) {
                        try {
                            mediaPlayer.setSurfaceHolder(holder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (targetState == STATE_STARTED) {
                            start();
                        }
                    } else if (targetState != STATE_PAUSED) {
                        openVideo();
                    }
                }
            });
            notifyEvent(PlayerEvent.EVENT_TYPE_SURFACE_CREATED);
        }

        @Override
        public void onSurfaceDestroyed(IMgtvRenderView.ISurfaceHolder holder, boolean willRelease) {
            Logger.debug(LOG_TAG, "----->onSurfaceDestroyed.");

            if (renderView == null ||
                    holder.getRenderView() != renderView.getRenderView()) {
                return;
            }

            // Cleared synchronously so isSurfaceValid fails at once. The surface is detached from
            // the player before this callback returns.
            surfaceHolder = null;

            // Errors from detaching the surface are printed and swallowed, so the destroyed event
            // is still sent.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setSurfaceHolder(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyEvent(PlayerEvent.EVENT_TYPE_SURFACE_DESTROYED);
        }
    };

    /**
     * 播放器日志回调
     */
    MgtvPlayerLogger.OnLogCallback logCallback = new MgtvPlayerLogger.OnLogCallback() {

        // Maps player log levels 0 to 3 onto debug, info, warn and error, and drops any other
        // level. The tag is module_subModule when a module is given, otherwise subModule alone.
        @Override
        public void onLogCb(int level, String module, String subModule, String msg) {
            if (module != null) {
                subModule = module + "_" + subModule;
            }
            switch (level) {
                case 0:
                    Logger.debug(subModule, msg);
                    break;
                case 1:
                    Logger.info(subModule, msg);
                    break;
                case 2:
                    Logger.warn(subModule, msg);
                    break;
                case 3:
                    Logger.error(subModule, msg);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registers logCallback with the player logger and builds the main-looper handler. init must
     * still be called with a Context before openVideo, release, audio focus requests or view
     * creation can use context.
     */
    public BaseInternalPlayer() {

        MgtvPlayerLogger.setLogCallback(logCallback);
        // Timeout, first-frame and delayed buffering messages are all handled on the main looper.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // PLAYBACK_RETRY carries in arg1 the value it was scheduled with.
                // PLAYBACK_BUFFERING carries the buffering type that is reported to the listener.
                switch (msg.what) {
                    case PLAYBACK_RETRY:
                        onPlayerTimeout(msg.arg1);
                        break;
                    case PLAYBACK_FIRST_FRAME:
                        BaseInternalPlayer.this.notifyFirstFrame();
                        break;
                    case PLAYBACK_BUFFERING:
                        int type = msg.arg1;
                        Logger.info(LOG_TAG, "----->onPlayerBufferStart , type: " + type);
                        notifyEvent(PlayerEvent.EVENT_TYPE_BUFFERING_START, type);
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /***
     * 设置播放尺寸是否限制
     *
     * @param sizeLocked 限制
     */
    @Override
    public void setSizeLocked(boolean sizeLocked) {
        this.sizeLocked = sizeLocked;
    }

    @Override
    public void setPlayerConfig(PlayerConfig config) {
        this.playerConfig = config;
        // A null config still replaces playerConfig but keeps the current aspect ratio setting.
        // When sizeLocked is set, setAspectRatioConfig can still change it.
        if (config != null && !sizeLocked) {
            this.aspectRatioConfig = config.getDecoder();
        }
    }

    @Override
    public void init(Context context) {
        Logger.info(LOG_TAG, "----->init  player.");
        // Stored for player creation, broadcasts, audio focus and view creation; none of these can
        // work before init.
        this.context = context;
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        // Resets only the three state fields; params, views and the player itself are left as they
        // are.
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        stateBeforeFocusLoss = STATE_IDLE;
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        // playerConfig is dereferenced here, so setPlayerConfig must be called first. init must
        // also come first, because the render view is built with context.
        initRenderView(viewGroup, playerConfig.getViewType());
    }

    @Override
    public void applyPlayParams(PlayParams playParams) {
        // Clears the previous item's params and flags, including any pending start timeout, before
        // the new values are read.
        resetState();
        if (null != playParams) {
            // Only params flagged isFromCache start automatically on prepare without a start()
            // call; other items wait until targetState becomes STARTED.
            startWhenPrepared = playParams.isFromCache();
            playUrl = playParams.getPlayUrl();
            // Nonpositive getHeight and getWidth values leave the reset value 0, which means no
            // start seek and no duration hint.
            if (playParams.getHeight() > 0) {
                startPosition = playParams.getHeight();
            }
            if (playParams.getWidth() > 0) {
                durationHint = playParams.getWidth();
            }
            // getRetryCount() serves both as the delay in milliseconds and as the arg1 handed to
            // onPlayerTimeout; for example, 15000 schedules the timeout 15 s ahead. The item fails
            // with TIME_OUT_ERROR unless a first frame, a paused prepare, resetState or release
            // removes the message first.
            if (playParams.getRetryCount() > 0) {
                Message msg = Message.obtain();
                msg.what = PLAYBACK_RETRY;
                msg.arg1 = playParams.getRetryCount();
                handler.sendMessageDelayed(msg, playParams.getRetryCount());
            }

            reportParams = playParams.getReportParams();
            dataSourceInfo = playParams.getDataSourceInfo();
            // Opens immediately only if a valid surface already exists; otherwise onSurfaceCreated
            // opens the item later. A null playParams leaves the engine reset with no URL.
            openVideo();
        }
    }

    @Override
    public void start() {
        // start() is both a request and an action: targetState becomes STARTED either way, so
        // onPlayerPrepared, onPlayerVideoSizeChanged, surface creation and focus gain can retry it
        // later.
        boolean isInPlaybackState = isInPlaybackState();
        boolean hasSurfaceHolder = isSurfaceValid();
        Logger.info(LOG_TAG, "----->start, isInPlaybackState: " + isInPlaybackState
                + " ,mCurrentState: " + currentState
                + " ,mIsVideoSizeMeasured: " + videoSizeMeasured
                + " ,mSurfaceHolder: " + hasSurfaceHolder);
        // All four conditions must hold. A start on an already started player is skipped, and a
        // completed item is restarted because PLAYBACK_COMPLETED counts as a playback state. If
        // the player's start throws, the exception is printed, but the state still becomes STARTED
        // and START is still sent.
        if (isInPlaybackState && (currentState != STATE_STARTED)
                && videoSizeMeasured && hasSurfaceHolder) {
            requestAudioFocus();
            mediaPlayer.setScreenOnWhilePlaying(true);
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info(LOG_TAG, "----->start, success.");
            currentState = STATE_STARTED;
            notifyEvent(PlayerEvent.EVENT_TYPE_START);
        }
        targetState = STATE_STARTED;
    }

    @Override
    public void pause() {
        boolean isInPlaybackState = isInPlaybackState();
        Logger.info(LOG_TAG, "----->pause, isInPlaybackState:" + isInPlaybackState);
        // The player is paused only while it reports that it is playing. Otherwise only the target
        // becomes PAUSED, which stops later callbacks from starting playback; PAUSE is sent in
        // both cases.
        if (isInPlaybackState && mediaPlayer != null
                && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        targetState = STATE_PAUSED;
        notifyEvent(PlayerEvent.EVENT_TYPE_PAUSE);
    }

    @Override
    public void stop() {
        // Fully releases the player and resets the target to IDLE. The views and the listener stay
        // attached, so a later applyPlayParams can reuse them.
        release(true);
    }

    /***
     * 播放切换的原因
     *
     * @param reason 切换原因
     */
    private void applyChangeReason(PlayerUtils.PlaybackEvent reason) {
        // Only CHANGE_DEFINITION has an effect: it marks the end target in the current player's
        // report params. It must therefore run while the player still exists.
        if (null != reason) {
            if (reason == PlayerUtils.PlaybackEvent.CHANGE_DEFINITION) {
                if (null != mediaPlayer && mediaPlayer.getReportParams() != null) {
                    if (mediaPlayer.getReportParams().getEnd() != null) {
                        mediaPlayer.getReportParams().getEnd().setTarget(
                                ReportParams.End.Target.CHANGE_DEFINITION);
                    }
                }
            }
        }
    }

    /***
     * 释放播放器引擎
     *
     * @param event 切换视频的原因
     */
    @Override
    public void releaseWithReason(PlayerUtils.PlaybackEvent event) {
        // The order matters. The reason is stamped on the live player first; then the player is
        // released, the view is torn down, and the logger callback and event listener are dropped.
        // After this, attachView is needed again before an open can find a surface.
        applyChangeReason(event);
        release(true);
        clearPlayView();
        MgtvPlayerLogger.setLogCallback(null);
        surfaceHolder = null;
        clearListener();
    }

    /**
     * 设置画面尺寸比例
     *
     * @param config 划面尺寸参数
     */
    @Override
    public void setAspectRatioConfig(AdjustType config) {
        // Applied at once, but it has no visible effect until the video size is measured and a
        // render view holds the surface.
        this.aspectRatioConfig = config;
        updateSurfaceSize();
    }

    @Override
    public void seekTo(int pos) {
        // Before the player reaches a playback state, the seek is stored as startPosition and
        // applied on the next open instead.
        setPendingSeek(pos, false);
    }

    @Override
    public boolean hasMediaPlayer() {
        return (mediaPlayer != null);
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null && isInPlaybackState()
                && mediaPlayer.isPlaying());
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public int getDuration() {
        // A positive hint from play params takes priority; otherwise the player's duration is
        // used, or -1 while not in a playback state.
        return (durationHint > 0) ? durationHint : getDurationSafe();
    }

    @Override
    public int getCurrentPosition() {
        // Unlike isInPlaybackState, the ERROR state still queries an existing player, so
        // handlePlayerError can read the position before stop().
        return (mediaPlayer != null &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING) ?
                mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setEventListener(PlayerCallback eventCallback) {
        this.eventListener = eventCallback;
    }

    /**
     * Also true for PAUSED and PLAYBACK_COMPLETED, which lets start() resume or restart from those
     * states.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public String getLastIp() {
        // Null when no player exists.
        return (mediaPlayer == null) ? null : mediaPlayer.getLastIP();
    }

    @Override
    public void notifyFirstFrame() {
        // Runs once per opened item. firstFrameNotified is cleared by resetState and openVideo, and queued
        // duplicate first-frame messages are removed.
        if (!firstFrameNotified) {
            firstFrameNotified = true;
            handler.removeMessages(PLAYBACK_FIRST_FRAME);
            onFirstFrame();
        }
    }

    @Override
    public boolean isFirstFrameNotified() {
        // Returns the firstFrameNotified flag, which notifyFirstFrame() sets and each new open clears.
        return firstFrameNotified;
    }

    @Override
    public void setPlaybackSpeed(float speedRate) {
        // Ignored when no player exists. The rate is not stored, so a player created later does
        // not receive it.
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(speedRate);
        }
    }

    /**
     * Display ratio from the subclass, read after each nonzero size callback. computeAutoSize uses
     * it unless it is 1:1 or has a zero term.
     */
    public abstract MgtvMediaPlayer.Ratio getRatio();

    /**
     * 创建播放器内核
     *
     * @return 内核实例
     */
    public abstract MgtvMediaPlayer createMediaPlayer(Context context);

    @Override
    public void setStateBeforeFocusLoss(int currentState) {
        // The parameter shadows the currentState field; only the argument is stored. A later
        // AUDIOFOCUS_GAIN resumes only if the stored value equals STATE_STARTED.
        stateBeforeFocusLoss = currentState;
    }

    /**
     * 发送首帧消息，在主线程执行notifyFirstFrame()
     */
    void postFirstFrameMessage() {
        // Moves first-frame handling onto the main looper. Repeated posts collapse, because
        // notifyFirstFrame acts once per item and removes queued duplicates.
        handler.sendEmptyMessage(PLAYBACK_FIRST_FRAME);
    }

    final Bundle createLogBundle() {
        // Carries the tag from getReportLogTag under BUNDLE_KEY_LOG_TAG_KEY.
        Bundle extras = new Bundle();
        extras.putString("BUNDLE_KEY_LOG_TAG_KEY", getReportLogTag());
        return extras;
    }

    /**
     * 获取kernel 播放日志标识
     *
     * @return logTag
     */
    private String getReportLogTag() {
        // The tag joins three parts with hyphens: the video type name, this engine's hashCode, and
        // the view type name. Without report params the NONE type name is used; without a config
        // the last part is empty, which leaves a trailing hyphen.
        ReportParams.VideoType videoType = (reportParams != null) ?
                reportParams.getVideoType() : ReportParams.VideoType.NONE;
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(ReportParams.getVideoTypeName(videoType));
        logBuilder.append("-");
        logBuilder.append(hashCode());
        logBuilder.append("-");
        logBuilder.append(getPlayerTypeName());
        return logBuilder.toString();
    }

    /**
     * 获取播放器类型
     *
     * @return 播放器内核名称
     */
    private String getPlayerTypeName() {
        return (playerConfig != null && playerConfig.getViewType() != null) ?
                playerConfig.getViewType().name() : "";
    }

    protected void setPendingSeek(int pos, boolean isAccurate) {
        // doSeek returns true both for a real seek and for a position at or past the end, which is
        // treated as completion; in both cases the pending start position is cleared. A false
        // result stores pos for the next open.
        if (doSeek(pos, isAccurate)) {
            startPosition = 0;
        } else {
            startPosition = pos;
        }
    }

    protected void onPlayerPrepared() {
        // Ignores a prepare callback that arrives after release.
        if (mediaPlayer == null) {
            Logger.info(LOG_TAG, "----->onPlayerPrepared, mMediaPlayer == null");
            return;
        }
        currentState = STATE_PREPARED;
        prepared = true;
        // Size is marked measured here too, so start() is not blocked when no size callback
        // arrives.
        videoSizeMeasured = true;
        Logger.info(LOG_TAG, "----->onPlayerPrepared,mIsNeedStartWhenPrepared:"
                + startWhenPrepared + ",duration:");
        // Autostart on prepare happens for params flagged from cache, and for a start requested
        // while preparing (by a caller or a size callback), which could not start then. With a
        // paused target, the timeout is cancelled so a deliberately held item does not report a
        // timeout error.
        if (startWhenPrepared || targetState == STATE_STARTED) {
            if (targetState != STATE_PAUSED) {
                start();
            } else {
                handler.removeMessages(PLAYBACK_RETRY);
            }
        }
        // PREPARED is sent whether or not playback starts.
        notifyEvent(PlayerEvent.EVENT_TYPE_PREPARED, 0, 0);
    }

    protected void onPlayerVideoSizeChanged() {
        Logger.info(LOG_TAG, "----->onPlayerVideoSizeChanged, mMediaPlayer:" + mediaPlayer);
        if (mediaPlayer == null) {
            return;
        }
        // Width and height are read from the player rather than from the callback arguments.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // The listener receives every size callback, including zero sizes, which otherwise change
        // nothing.
        notifyEvent(PlayerEvent.EVENT_TYPE_VIDEO_SIZE_CHANGED, videoWidth, videoHeight);
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // ratio is refreshed before updateSurfaceSize so that layout uses the display ratio
        // matching the new size.
        ratio = getRatio();
        videoSizeMeasured = true;
        updateSurfaceSize();
        // Requests start whenever the target is not paused. start() itself still waits for the
        // prepared state and a valid surface.
        if (targetState != STATE_PAUSED) {
            start();
        }
    }

    protected boolean onPlayerInfo(int what, int extra) {
        Logger.debug(LOG_TAG, "----->onPlayerInfo , what: " + what + " , extra: " + extra);
        // Always reports the info as handled by returning true.
        notifyEvent(PlayerEvent.EVENT_TYPE_ONINFO, what, extra);
        return true;
    }

    protected boolean onPlayerError(int what, String msg) {
        // Errors from the player always request fail tracking. handleError also reaches this
        // method, through a posted runnable.
        return handlePlayerError(what, msg, true);
    }

    protected boolean handlePlayerError(int what, String msg, boolean needFailTrack) {
        Logger.info(LOG_TAG, "----->onPlayerError , what: " + what + " , extra: " + msg);
        // Captured before stop(): stop() releases the player and resets state, which clears
        // firstFrameNotified and nulls mediaPlayer, so reading either afterwards would report false and
        // position 0.
        boolean firstFrameNotified = this.firstFrameNotified;
        int curPosition = getCurrentPosition();
        // stop() releases the player and clears the handler queue, including any pending timeout.
        // The states are then forced to ERROR, where they stay until openVideo sets PREPARING
        // again.
        stop();
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        notifyEvent(PlayerEvent.EVENT_TYPE_ERROR, what, msg,
                curPosition, firstFrameNotified, needFailTrack);
        return true;
    }

    /**
     * Buffering start is reported only after 500 ms, which gives onPlayerBufferEnd time to cancel
     * it.
     */
    protected void scheduleBufferingTimeout(int what) {
        Message msg = Message.obtain();
        msg.what = PLAYBACK_BUFFERING;
        msg.arg1 = what;
        handler.sendMessageDelayed(msg, 500L);
    }

    protected void onPlayerBufferEnd() {
        Logger.info(LOG_TAG, "----->onPlayerBufferEnd ");
        // When buffering ends within the 500 ms window, the queued start is dropped and no end
        // event is sent either. For example, a start at 0 ms and an end at 300 ms produce nothing;
        // an end at 800 ms produces START and then END.
        if (handler.hasMessages(PLAYBACK_BUFFERING)) {
            handler.removeMessages(PLAYBACK_BUFFERING);
        } else {
            notifyEvent(PlayerEvent.EVENT_TYPE_BUFFERING_END);
        }
    }

    protected void onPlayerBufferingUpdate(int percent) {
        notifyEvent(PlayerEvent.EVENT_TYPE_BUFFERING_UPDATE, percent);
    }

    protected void onPlayerCompletion(int what, int extra) {
        Logger.info(LOG_TAG, "----->onPlayerCompletion ");
        // Both states become COMPLETED. This still counts as a playback state, so a later start()
        // replays the item and seekTo still runs.
        currentState = STATE_PLAYBACK_COMPLETED;
        targetState = STATE_PLAYBACK_COMPLETED;
        notifyEvent(PlayerEvent.EVENT_TYPE_COMPLETED);
    }

    protected boolean onPlayerBufferTimeout(int what, int extra) {
        Logger.info(LOG_TAG, "----->onPlayerBufferTimeout , what: " + what + " , extra: " + extra);
        notifyEvent(PlayerEvent.EVENT_TYPE_BUFFERING_TIMEOUT, what, extra);
        return true;
    }

    protected void onPlayerSeekComplete() {
        Logger.info(LOG_TAG, "----->onPlayerSeekComplete ");
        notifyEvent(PlayerEvent.EVENT_TYPE_SEEK_COMPLETED);
    }

    protected void onPlayerSwitchSourceStart(String type, int what, int extra) {
        Logger.debug(LOG_TAG, "----->onPlayerSwitchSourceStart , url: "
                + type + ", what: " + what + " , extra: " + extra);
        notifyEvent(PlayerEvent.EVENT_TYPE_SWITCH_SOURCE_START, type, what, extra);
    }

    protected void onPlayerSwitchSourceComplete(String value, int what, int extra) {
        Logger.debug(LOG_TAG, "----->onPlayerSwitchSourceComplete , url: "
                + value + ", what: " + what + " , extra: " + extra);
        notifyEvent(PlayerEvent.EVENT_TYPE_SWITCH_SOURCE_COMPLETED, value, what, extra);
    }

    protected void onPlayerSwitchSourceFailed(String type, int what, int extra) {
        Logger.debug(LOG_TAG, "----->onPlayerSwitchSourceFailed , url: "
                + type + ", what: " + what + " , extra: " + extra);
        notifyEvent(PlayerEvent.EVENT_TYPE_SWITCH_SOURCE_FAILED, type, what, extra);
    }

    protected void onPlayerSkipTs() {
        Logger.info(LOG_TAG, "----->onPlayerSkipTs ");
        notifyEvent(PlayerEvent.EVENT_TYPE_SKIP_TS);
    }

    /**
     * 状态重置
     */
    protected void resetState() {
        // Clears per-item state only. The player, views, listener, currentState and targetState
        // are kept, and the start timeout is the only handler message removed.
        playUrl = null;
        startPosition = 0;
        startWhenPrepared = false;
        durationHint = 0;
        prepared = false;
        videoSizeMeasured = false;
        reportParams = null;
        dataSourceInfo = null;
        sizeLocked = false;
        firstFrameNotified = false;
        videoHeight = 0;
        videoWidth = 0;
        ratio = null;
        handler.removeMessages(PLAYBACK_RETRY);
    }

    /**
     * 首帧和黑屏移除逻辑
     */
    private void onFirstFrame() {
        Logger.info(LOG_TAG, "----->onPlayerFirstFrame ");
        updateSurfaceSize();
        // A first frame shows the start succeeded, so the pending timeout is cancelled.
        handler.removeMessages(PLAYBACK_RETRY);
        notifyEvent(PlayerEvent.EVENT_TYPE_FIRST_FRAME);
    }

    /**
     * 播放暂停或销毁播放器
     *
     * @param clearTargetState 是否清空目标状态
     */
    private void release(boolean clearTargetState) {
        Logger.info(LOG_TAG, "----->release "
                + ", mMediaPlayer:" + mediaPlayer
                + ", cleartargetstate:" + clearTargetState
                + ", videoType:" + getVideoType());
        // With no player, only the audio focus and handler cleanup below run.
        if (mediaPlayer != null) {
            // The player is stopped only when the target is being cleared and it is playing; reset
            // and release follow in either case.
            if (clearTargetState && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // resetState runs before the native release so that per-item flags never outlive the
            // player.
            resetState();
            resetMediaPlayer();
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            currentState = STATE_IDLE;
            stateBeforeFocusLoss = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
        // Audio focus is abandoned even when no player existed. A failure to reach the service is
        // caught and printed.
        int result = 0;
        try {
            AudioManager am = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            result = am.abandonAudioFocus(audioFocusListener);
            Logger.info(LOG_TAG, "abandonAudioFocus result=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops every pending timeout, first-frame and buffering message and every posted runnable, so
        // none fire against the released player.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 清空外部监听器
     */
    private void clearListener() {
        eventListener = null;
    }

    /**
     * 播放资源和View准备完成，准备开始播放
     */
    protected void openVideo() {
        // Both applyPlayParams and the posted surface-creation runnable call this method. Each
        // returns early here until the other's precondition holds, so whichever arrives last opens
        // the video.
        if (StringUtils.isEmpty(playUrl)) {
            Logger.info(LOG_TAG, "----->openVideo not ready,try later: "
                    + "mPlayUrl is null.");
            return;
        }
        if (!isSurfaceValid()) {
            Logger.info(LOG_TAG, "----->openVideo not ready,try later: "
                    + "mSurfaceHolder is null.");
            return;
        }
        Logger.info(LOG_TAG, "----->openVideo  mPlayUrl:" + playUrl
                + ", videoType:" + getVideoType());

        // Tell music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        try {
            // Broadcasts a pause command for music playback; a failed broadcast is printed and
            // ignored.
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestAudioFocus();
        // Per-item flags are cleared here as well, because surface creation can reopen the same
        // item without going through resetState.
        prepared = false;
        videoSizeMeasured = false;
        firstFrameNotified = false;
        videoWidth = 0;
        videoHeight = 0;
        ratio = null;
        try {
            // An existing player is reused after a reset; otherwise the subclass creates a new
            // one.
            if (null != mediaPlayer) {
                Logger.info(LOG_TAG, "----->openVideo, use old player." + mediaPlayer);
            } else {
                mediaPlayer = createMediaPlayer(context);
            }
            resetMediaPlayer();
            // Listeners are bound again after every reset, so callbacks keep routing to this
            // engine's hooks.
            bindPlayerListeners();
            applyDataSource();
            try {
                // The surface is checked again after the data source is set. If it became invalid
                // in the meantime, the player is released and the open is abandoned without an
                // error event.
                if (!this.isSurfaceValid()) {
                    stop();
                    return;
                }
                mediaPlayer.setSurfaceHolder(surfaceHolder);
            } catch (IllegalArgumentException e) {
                stop();
                return;
            }
            // Preparation is asynchronous; onPlayerPrepared moves the state forward when it
            // completes.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (InvalidParameterException e) {
            // Each failure type gets its own what code and is reported through handleError, which
            // posts onPlayerError to the main looper. The Exception branch catches any exception
            // type not listed above it. Errors such as UnsatisfiedLinkError, and any other
            // Throwable, fall to the last two branches.
            handleError(e.getMessage(), 7000009, 3);
        } catch (IOException ex) {
            handleError(ex.getMessage(), 7001004, 0);
        } catch (IllegalArgumentException ex) {
            handleError(ex.getMessage(), 7000001, 0);
        } catch (IllegalStateException ex) {
            handleError(ex.getMessage(), 7000002, 0);
        } catch (SecurityException ex) {
            handleError(ex.getMessage(), 7000004, 0);
        } catch (NullPointerException ex) {
            handleError(ex.getMessage(), 7000005, 0);
        } catch (Exception ex) {
            handleError(ex.getMessage(), 7000003, 0);
        } catch (UnsatisfiedLinkError e) {
            // so加载失败
            handleError(e.getMessage(), 7000010, 0);
        } catch (Throwable e) {
            handleError(e.getMessage(), 7000003, 1);
        }
    }

    /**
     * 播放资源和参数赋值
     */
    void applyDataSource() throws Exception {
        // startPosition is used once: a positive value becomes the player's start offset and is
        // then reset, so a later reopen starts from the beginning unless the value is set again.
        if (startPosition > 0) {
            mediaPlayer.setPlayerSeekAtStartPosMs(this.startPosition);
            startPosition = 0;
        }
        if (reportParams != null) {
            // The device id is written into the report params before the player receives them.
            reportParams.setDid(SystemUtil.getDeviceId());
        }

        mediaPlayer.setReportParams(reportParams);

        mediaPlayer.setDataSourceInfo(dataSourceInfo);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The URL is set last, after the report params, the data source info and the stream type.
        mediaPlayer.setDataSource(playUrl);
    }

    private void resetMediaPlayer() {
        try {
            // Exceptions from reset are printed and ignored, so release and openVideo continue.
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放定位处理
     *
     * @param posMsec    定位到毫秒
     * @param isAccurate 是否精准定位
     */
    private boolean doSeek(int posMsec, boolean isAccurate) {
        // Returns false without seeking when not in a playback state, and clamps negative
        // positions to 0. Positions are compared in whole seconds: with a duration of 59,999 ms, a
        // seek to 59,500 gives 59 >= 59, so the item completes instead of seeking. A duration
        // under 1000 ms makes every seek complete the item.
        boolean r = false;
        boolean isInPlaybackState = isInPlaybackState();
        if (!isInPlaybackState()) {
            Logger.info(LOG_TAG, "----->seekTo false, mCurrentState: "
                    + currentState + " , mMediaPlayer: "
                    + mediaPlayer + " , isInPlaybackState: " + isInPlaybackState);
            return r;
        }
        int durationMsec = getDurationSafe();
        int pos = posMsec;
        if (pos < 0) {
            Logger.info(LOG_TAG, "----->seekTo pos < 0, pos:" + posMsec);
            pos = 0;
        }
        if (pos / 1000 >= durationMsec / 1000) {
            Logger.info(LOG_TAG, "----->seekTo pos > dur, pos:" + pos + ",dur:" + durationMsec);
            onPlayerCompletion(-1, -1);
            return true;
        }

        Logger.info(LOG_TAG, "----->seekTo true, position: " + pos);
        mediaPlayer.seekTo(pos, isAccurate);
        r = true;

        return r;
    }

    private int getDurationSafe() {
        // -1 signals that no player duration is available.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    /**
     * 播放器监听绑定
     */
    private void bindPlayerListeners() {
        if (mediaPlayer == null) {
            return;
        }
        // Routes each player callback to a protected on* hook. Error codes are turned into
        // strings, and the size callback's arguments are discarded in favour of the player's own
        // getters.
        mediaPlayer.setOnPreparedListener(new MgtvPlayerListener.OnPreparedListener() {
            @Override
            public void onPrepared() {
                onPlayerPrepared();
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MgtvPlayerListener.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                onPlayerVideoSizeChanged();
            }
        });

        mediaPlayer.setOnCompletionListener(new MgtvPlayerListener.OnCompletionListener() {
            @Override
            public void onCompletion(int what, int errorCode) {
                onPlayerCompletion(what, errorCode);
            }
        });

        mediaPlayer.setOnInfoListener(new MgtvPlayerListener.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra) {
                return onPlayerInfo(what, extra);
            }
        });

        mediaPlayer.setOnErrorListener(new MgtvPlayerListener.OnErrorListener() {
            @Override
            public boolean onError(int what, int errorCode) {
                return onPlayerError(what, String.valueOf(errorCode));
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MgtvPlayerListener.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                onPlayerBufferingUpdate(percent);
            }
        });

        mediaPlayer.setOnBufferingTimeoutListener(new MgtvPlayerListener.OnBufferingTimeoutListener() {
            @Override
            public boolean onBufferingTimeout(int what, int extra) {
                return onPlayerBufferTimeout(what, extra);
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MgtvPlayerListener.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(int what, int extra) {
                onPlayerSeekComplete();
            }
        });

        mediaPlayer.setOnSwitchSourceListener(new MgtvPlayerListener.OnSwitchSourceListener() {

            @Override
            public void onSwitchSourceInfo(String type, int what, int extra) {
                onPlayerSwitchSourceStart(type, what, extra);
            }

            @Override
            public void onSwitchSourceComplete(String value, int what, int extra) {
                onPlayerSwitchSourceComplete(value, what, extra);
            }

            @Override
            public void onSwitchSourceFailed(String type, int what, int extra) {
                onPlayerSwitchSourceFailed(type, what, extra);

            }
        });

        // Only TS skip warnings are forwarded; all other warnings are ignored.
        mediaPlayer.setOnWarningListener(new MgtvPlayerListener.OnWarningListener() {
            @Override
            public void onWarning(int what, String key, String value, Object extraObj) {

            }

            @Override
            public void onTsSkip(String key, int value, int what) {
                onPlayerSkipTs();
            }

        });
    }

    private void requestAudioFocus() {
        // requestAudioFocus exists only from API 8, so older systems skip this. Long-term focus is
        // requested for the music stream, and the result is only logged, so playback continues
        // even if focus is refused.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            int result;
            AudioManager am = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            try {
                result = am.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                Logger.info(LOG_TAG, "requestAudioFocus result=" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 内部定义的AudioManager.OnAudioFocusChangeListener子类，用来处理音频FOCUS的回调
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // 当音频FOCUS被改变(如与其他App竞争FOCUS，A App的是否可以被暂停)时，会回调此方法
        @Override
        public void onAudioFocusChange(int focusChange) {
            // GAIN resumes playback only if the engine was started before the loss. Transient and
            // permanent losses both pause; ducking and other values are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (stateBeforeFocusLoss == STATE_STARTED) {
                        start();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Records the state before pause() changes it to paused.
                    stateBeforeFocusLoss = currentState;
                    pause();
                    break;
                default:
                    break;
            }
        }
    };

    protected void notifyEvent(PlayerEvent what, Object... args) {
        // Events are dropped while no listener is set, including after releaseWithReason.
        if (eventListener != null) {
            eventListener.onEvent(what, args);
        }
    }

    /**
     * Player异常处理
     *
     * @param msg   异常信息
     * @param what  错误码
     * @param extra 附加码
     */
    private void handleError(String msg, final int what, final int extra) {
        // The report is posted rather than run inline, so the error path, which releases the
        // player, runs after openVideo's try block has finished. A release that happens before the
        // runnable runs removes it.
        Logger.info(LOG_TAG, "----->handleError  msg:" + msg + " , what:" + what + " , extra:"
                + extra);

        handler.post(new Runnable() {
            @Override
            public void run() {
                onPlayerError(what, String.valueOf(extra));
            }
        });
    }

    /**
     * 初始化播放器模块
     *
     * @param parentView 播放画面的容器
     * @param type       渲染器类型
     */
    private void initRenderView(ViewGroup parentView, PlayerConfig.ViewType type) {
        Logger.info(LOG_TAG, "----->initPlayView  parent:" + parentView
                + " , viewType:" + type);
        // A null parent leaves any existing view in place.
        if (parentView == null) {
            return;
        }
        // The previous render view and layout are removed first, so a second attach replaces them
        // instead of stacking.
        clearPlayView();
        this.parentView = parentView;
        // Only TYPE_TEXTURE_VIEW selects a texture renderer; every other view type uses a surface.
        switch (type) {
            case TYPE_TEXTURE_VIEW:
                renderView = new MgtvRenderView(context,
                        RENDER_VIEW_TEXTURE, false, null, null);
                break;
            default:
                renderView = new MgtvRenderView(context,
                        RENDER_VIEW_SURFACE, false, null, null);
                break;
        }
        View surface = renderView.getView();
        if (surface != null) {
            playerLayout = new ScaleFrameLayout(context);
            playerLayout.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            playerLayout.setLayoutParams(params);
            playerLayout.addView(surface);
            // Inserted at index 0, so the video sits beneath the parent's other children.
            parentView.addView(playerLayout, 0);
        }
        // The callback is registered even when getView() returned null; in that case no layout is
        // added.
        renderView.addRenderCallback(renderCallback);
    }

    /**
     * 清空播放器模块
     */
    private void clearPlayView() {
        Logger.info(LOG_TAG, "----->clearPlayView  mMediaPlayer:" + mediaPlayer
                + " , mPlayerLayout:" + playerLayout);
        if (mediaPlayer != null) {
            // Detaches the surface from the player before the render view is dropped.
            mediaPlayer.setSurfaceHolder(null);
        }
        if (renderView != null) {
            renderView.removeRenderCallback(renderCallback);
            if (playerLayout != null) {
                playerLayout.removeView(renderView.getView());
            }
            renderView = null;
        }
        // parentView is cleared only together with an existing layout.
        if (parentView != null && playerLayout != null) {
            playerLayout.removeAllViews();
            parentView.removeView(playerLayout);
            playerLayout = null;
            parentView = null;
        }
    }

    /**
     * 获取渲染视图
     */
    private View getRenderViewObject() {
        // Null until onSurfaceCreated stores a holder, and again after the surface is destroyed.
        return (surfaceHolder == null
                || surfaceHolder.getRenderView() == null) ? null
                : surfaceHolder.getRenderView().getView();
    }

    /**
     * 更新画面渲染尺寸
     */
    private void updateSurfaceSize() {
        if (!videoSizeMeasured) {
            return;
        }
        View surfaceView = getRenderViewObject();
        if (surfaceView == null) {
            return;
        }
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so when no case below applies, the view
        // fills its layout.
        int surfaceWidth = -1;
        int surfaceHeight = -1;
        Rect adjustRect = (aspectRatioConfig != null) ?
                AspectRatioUtils.getAdjustedRect(aspectRatioConfig) : null;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView
                .getLayoutParams();
        if (params != null) {
            // Type 0 fits the video into the scaled screen. Type 4 fits it into the configured
            // width and height, or into the screen when either is not positive. Otherwise, a
            // non-empty rect from AspectRatioUtils sets the size directly.
            if (aspectRatioConfig != null
                    && aspectRatioConfig.getType() == 0) {
                // 规格0时按全屏尺寸计算
                int[] autoSize = getScreenSize();
                surfaceWidth = autoSize[0];
                surfaceHeight = autoSize[1];
            } else if (aspectRatioConfig != null
                    && aspectRatioConfig.getType() == 4) {
                int[] autoSize = computeSizeFromRatio(aspectRatioConfig);
                surfaceWidth = autoSize[0];
                surfaceHeight = autoSize[1];
            } else if (adjustRect != null && adjustRect.height() != 0
                    && adjustRect.width() != 0) {
                surfaceWidth = adjustRect.width();
                surfaceHeight = adjustRect.height();
            }
            params.width = surfaceWidth;
            params.height = surfaceHeight;
            // Centering keeps any letterbox or pillarbox bars equal on both sides.
            params.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(params);
            Logger.info(LOG_TAG, "----->setSurfaceViewSize, width:" + surfaceWidth
                    + ",height:" + surfaceHeight);
        }
    }

    /**
     * 按配置的宽高计算渲染尺寸，未配置时按全屏尺寸计算
     */
    private int[] computeSizeFromRatio(AdjustType aspectRatioConfig) {
        int width = aspectRatioConfig.getWidth();
        int height = aspectRatioConfig.getHeight();
        return width > 0 && height > 0 ? computeAutoSize(width, height)
                : getScreenSize();
    }

    private int[] getScreenSize() {
        // The box is a 1920x1080 design size scaled by ScaleManager; the video is then fitted
        // inside it.
        int width = ScaleManager.getInstance().scaleWidth(1920);
        int height = ScaleManager.getInstance().scaleHeight(1080);
        return computeAutoSize(width, height);
    }

    private int[] computeAutoSize(int viewWidth, int viewHeight) {
        int[] autoSize = null;
        // 如果当前画面比例为1:1或者为0时，使用码流分辨率进行缩放
        if (ratio != null
                && (ratio.num != 1 || ratio.den != 1)
                && (ratio.num != 0 && ratio.den != 0)) {
            autoSize = computeAutoSizeByDar(viewWidth, viewHeight);
        } else {
            autoSize = computeAutoSizeByVideo(viewWidth, viewHeight);
        }
        return autoSize;
    }

    private int[] computeAutoSizeByVideo(int viewWidth, int viewHeight) {
        int[] autoSize = new int[2];
        Logger.info(LOG_TAG, "----->getAutoSizeDef, mVideoWidth:"
                + videoWidth + ",mVideoHeight:" + videoHeight);
        // An unknown video size yields -1, which is MATCH_PARENT for both sides.
        if (videoWidth == 0 || videoHeight == 0) {
            autoSize[0] = -1;
            autoSize[1] = -1;
            return autoSize;
        }
        // Fits the video inside the box while keeping its shape: a video proportionally taller
        // than the box fills the height, otherwise it fills the width. For example, in a 1920x1080
        // box, 1440x1080 video gives 0.75 > 0.5625 and so 1440x1080, while 1920x800 video gives
        // 1920x800.
        float videoRate = 1.0f * videoHeight / videoWidth;
        float surfaceRate = 1.0f * viewHeight / viewWidth;
        if (videoRate > surfaceRate) {
            autoSize[0] = (int) (viewHeight * (1.0f * videoWidth / videoHeight));
            autoSize[1] = viewHeight;
        } else {
            autoSize[0] = viewWidth;
            autoSize[1] = (int) (viewWidth * (1.0f * videoHeight / videoWidth));
        }
        return autoSize;
    }

    private int[] computeAutoSizeByDar(int viewWidth, int viewHeight) {
        int[] autoSize = new int[2];
        int wRatio = ratio.num;
        int hRatio = ratio.den;
        Logger.info(LOG_TAG, "----->getAutoSizeDar, wRatio:" + wRatio + ",hRatio:" + hRatio);
        // The same fit, using the display ratio. With a 4:3 ratio and a 1920x1080 box, p = 0.75
        // exceeds q = 0.5625, so the width is 4/3 x 1080 = 1440 and the height is 1080.
        float p = 1.0f * hRatio / wRatio;
        float q = 1.0f * viewHeight / viewWidth;
        if (p > q) {
            autoSize[0] = (int) ((1.0f * wRatio / hRatio) * viewHeight);
            autoSize[1] = viewHeight;
        } else {
            autoSize[0] = viewWidth;
            autoSize[1] = (int) (viewWidth * (1.0f * hRatio / wRatio));
        }
        return autoSize;
    }

    private ReportParams.VideoType getVideoType() {
        // Used only in log lines; null without report params.
        return (reportParams == null) ? null : reportParams.getVideoType();
    }

    private void onPlayerTimeout(long timeOut) {
        // The timeout value travels as the error's extra code.
        handleError(TIME_OUT_ERROR, 7002002, (int) timeOut);
    }

    /**
     * Display ratio of the current video, set after each nonzero size callback and cleared by
     * resetState and openVideo. Null means sizing uses the pixel dimensions.
     */
    private MgtvMediaPlayer.Ratio ratio;

    /***
     * check render surface is valid
     *
     * @return true if valid
     */
    private boolean isSurfaceValid() {
        // Both a stored holder and a current render view are required.
        if (surfaceHolder == null || renderView == null) {
            return false;
        }
        // For a surface renderer, the underlying Surface must still be valid; a texture renderer
        // passes on the holder alone.
        if (renderView.getRenderViewType() == RENDER_VIEW_SURFACE) {
            SurfaceHolder holder = surfaceHolder.getSurfaceHolder();
            if (null == holder) {
                Logger.info(LOG_TAG, "the surface getSurfaceHolder() is null.");
                return false;
            }
            Surface surface = holder.getSurface();
            if (null == surface) {
                Logger.info(LOG_TAG, "the surface is null.");
                return false;
            }
            if (!surface.isValid()) {
                Logger.info(LOG_TAG, "the surface is not valid.");
                return false;
            }
        }
        return true;
    }
}
