/*
 * Wraps a core player from PlayerFactory for short-video playback and turns its callbacks into
 * playback reports and listener calls. A caller attaches a container. open() then registers the
 * view and config functions and sets up the player with a P2P config. It also binds this object as
 * the prepared, state, pause, error, seek and event listener before passing on the player info.
 * First-frame, buffering, drag, error and stop callbacks feed ReportCenter, and a repeating timer
 * started at the first frame sends heartbeat and CDN timer reports. The flags and counters these
 * reports share are reset in release(), which ends a session.
 */
package com.cyvenor.tv.shortvideo.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.player.gesture.GestureAction;
import com.cyvenor.tv.lib.coreplayer.player.gesture.VolumeBrightnessHelper;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.shortvideo.playerview.P2pPlayerConfig;
import com.cyvenor.tv.shortvideo.playerview.PlayerViewBuilder;
import com.cyvenor.tv.shortvideo.playerview.ShortVideoPlayerConfig;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.report.ReportCenter;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;
import com.cyvenor.tv.shortvideo.utils.RepeatHandler;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;

public class PlayerController
    implements PlayerCallback, PlayerCallback.PlayerStateListener, PlayerCallback.OnPauseListener,
    PlayerCallback.ErrorInterceptor, PlayerCallback.OnPreparedListener,
    PlayerEventListener.SeekListener {
    private PlayerOverlay corePlayer; // 播放器
    private boolean firstFrameShown; // 第一帧是否开始播放
    /**
     * Set by handleError; while true, reportPlaybackStop skips the CDN complete report. Cleared in
     * release().
     */
    private boolean playErrored;

    private Context context;
    private VolumeBrightnessHelper touchHelper;// 手势模拟器

    // --- Report
    private long bufferStartTime; // 缓冲开始时间戳
    private int bufferingType; // 缓冲类型
    private long dragStartTime; // 拖拽开始时间戳
    /**
     * Play position where the current drag began; set to -1 once a drag is reported, so a later
     * drag end with no new start sends nothing.
     */
    private long dragStartPosition;
    private long playStartTime; // 播放起始时间
    private long openTime; // 请求影片信息时间
    private boolean fullScreen; // 是否全屏状态
    private int dragCount; // 拖动次数
    private int bufferEndCount; // 缓冲完成次数
    private int segmentIndex; // 打点序号
    /**
     * Counts mid-play stalls in the current timer window; the timer tick and release() reset it,
     * and it is carried in every CDN F2 report.
     */
    private int bufferCount; // 片内缓冲次数
    /**
     * Periodic reporter started with startWithDelay() at the first frame and stopped in release();
     * each tick reports the current segment, then opens the next one.
     */
    private RepeatHandler reportTimer = new RepeatHandler() {

        @Override
        protected void onRepeat() {
            ReportCenter.getInstance()
                    .reportHeartBeat(segmentIndex, getCurrentPosition(), fullScreen,
                            corePlayer.getTrackLengths());
            ReportCenter.getInstance().reportCdnF2(ReportType.TIMER_REPORT, getCurrentPosition(),
                    bufferCount, corePlayer.getPlayerTypeCode(), "200");
            // Advancing the index and zeroing bufferCount starts a new window, so the next stall
            // in it is reported again by onBufferingStart.
            segmentIndex++;
            bufferCount = 0;
        }

        @Override
        protected int getInterval() {
            return 5 * 60 * 1000; // 5min
        }
    };
    // --- Report END

    private PlayerListener listener;

    /**
     * The core player is created right away but stays unconfigured until open() calls setup().
     */
    public PlayerController(Context context) {
        this.context = context;
        corePlayer = PlayerFactory.getInstance().createController();
        touchHelper = new VolumeBrightnessHelper();
    }

    public void attachView(ViewGroup container) {
        corePlayer.setContainer(container);
    }

    /**
     * Runs on every open, even with a null model, so the player is set up and listeners are bound
     * either way; with a null model setEnabled is simply not called.
     */
    private void openPlayer(PlayerModel playModel, Rect playerRect) {
        registerFeatures();
        P2pPlayerConfig p2pPlayerConfig = new P2pPlayerConfig();
        p2pPlayerConfig.setDecoder(new AdjustType(4, playerRect));
        if (playModel != null) { // playModel有可能会为null
            p2pPlayerConfig.setEnabled(!playModel.isRecVideo());// 设置是否启用P2P
        }
        corePlayer.setup(p2pPlayerConfig, context);
        bindListeners();
    }

    public void updateLoadingTitle(String title) {
        Logger.d("PlayerController", "updateLoadingTitle : " + title);
        corePlayer.showTitle(title);
    }

    /**
     * openTime is stamped only when a model is present, and onFirstFrame measures load time from
     * it.
     */
    public void open(PlayerModel playModel, Rect playerRect) {
        openPlayer(playModel, playerRect);
        if (playModel == null) {
            Logger.e("PlayerController", "playerModel is null ,can't open video ！！");
            return;
        }
        openTime = TimeUtil.now();
        corePlayer.setPlayerInfo(playModel.getPlayerInfo());
    }

    private void registerFeatures() {
        FunctionRegistry.register(new PlayerViewBuilder());
        FunctionRegistry.register(new ShortVideoPlayerConfig());
    }

    private void bindListeners() {
        if (corePlayer != null) {
            corePlayer.setOnPreparedListener(this);
            corePlayer.addStateListener(this);
            corePlayer.setOnPauseListener(this);
            corePlayer.setErrorInterceptor(this);
            corePlayer.setSeekListener(this);
            corePlayer.addEventListener(this);
        }
    }

    public int getDuration() {
        return corePlayer.getDuration();
    }

    /**
     * Negative positions from the core player are clamped, e.g. -1 becomes 0, so positions read
     * through here are never negative.
     */
    public int getCurrentPosition() {
        int currPosition = corePlayer.getCurrentPosition();
        return currPosition < 0 ? 0 : currPosition;
    }

    /**
     * Answers with hasMediaPlayer(), the same check resume() uses.
     */
    public boolean isPlaying() {
        return corePlayer.hasMediaPlayer();
    }

    public void pause() {
        corePlayer.pause();
    }

    public void resume() {
        // The player is started only when it is not already playing (the core player has no paused state to ask).
        if (!corePlayer.hasMediaPlayer()) {
            corePlayer.start();
        }
    }

    public void pauseWithPlaybackBar() {
        corePlayer.pauseWithPlaybackBar();
    }

    public void resumeWithPlaybackBar() {
        corePlayer.resumeWithPlaybackBar();
    }

    /**
     * The volume and brightness helpers act on the activity that BaseActivity reports as current,
     * not on the constructor's context.
     */
    public void decreaseVolume() {
        touchHelper.decreaseVolume(BaseActivity.getCurrentActivity());
    }

    public void increaseVolume() {
        touchHelper.increaseVolume(BaseActivity.getCurrentActivity());
    }
    public void decreaseBrightness() {
        touchHelper.decreaseBrightness(BaseActivity.getCurrentActivity());
    }

    public void increaseBrightness() {
        touchHelper.increaseBrightness(BaseActivity.getCurrentActivity());
    }

    public void adjustBrightness(float delta,boolean needShowToast) {
        touchHelper.adjustBrightness(delta,BaseActivity.getCurrentActivity(),needShowToast);
    }

    public void sendRightKey() {
        touchHelper.sendRightKey(BaseActivity.getCurrentActivity());
    }

    public void sendLeftKey() {
        touchHelper.sendLeftKey(BaseActivity.getCurrentActivity());
    }

    /**
     * The flag is mirrored into ShortVideoState as its loaded state and is passed along in the
     * heartbeat, drag, buffer, stop and play reports.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        ShortVideoState.getInstance().setLoaded(this.fullScreen);
    }

    public void showPlaybackBar() {
        corePlayer.showPlaybackBar();
    }

    public void hidePlaybackBar() {
        corePlayer.hidePlaybackBar();
    }

    public boolean isPlaybackBarShowing() {
        return corePlayer.isPlaybackBarShowing();
    }

    /**
     * Sends the stop report first, while the core player can still answer position and type
     * queries. It then releases the player, stops the timer and zeroes the session flags and
     * counters, so the next open reports from segment 0.
     */
    public void release() {
        reportPlaybackStop(); // 停止上报
        this.corePlayer.removeEventListener(this);
        corePlayer.release();
        reportTimer.stop();
        firstFrameShown = false;
        playErrored = false;
        fullScreen = false;
        ShortVideoState.getInstance().setLoaded(false);
        segmentIndex = 0;
        dragCount = 0;
        bufferEndCount = 0;
        bufferCount = 0;

      if (touchHelper != null){
         touchHelper.cancelKeyEvents();
      }
    }

    /**
     * Nothing is sent if no first frame was shown. Otherwise play time is now minus playStartTime,
     * e.g. first frame at 10000 ms and stop at 70000 ms gives 60000. The CDN complete report is
     * skipped after an error.
     */
    private void reportPlaybackStop() {
        if (!firstFrameShown) {
            Logger.i("PlayerController", "first frame not start ,don’t need report stop event !");
        } else {
            long playTime = TimeUtil.now() - playStartTime;
            ReportCenter.getInstance()
                    .reportStop(playTime, 0, getCurrentPosition(), fullScreen);// report playstop
            // CDN F2(PlayComplete)
            if (!playErrored) {
                ReportCenter.getInstance().reportCdnF2(ReportType.COMPLETE_REPORT,
                        getCurrentPosition(), bufferCount, corePlayer.getPlayerTypeCode(),
                        "200");
            }
            // 上报播放进度
            int currentPosition = corePlayer.getCurrentPosition();
            ReportCenter.getInstance().reportPlayProgress(currentPosition);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return corePlayer.onKeyEvent(event);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setAdjustType(AdjustType adjustType) {
        this.corePlayer.setAdjustType(adjustType);
    }

    @Override // Drag
    public void onSeekToTail() {
    }

    @Override
    public void onSeekToPreview() {
    }

    /**
     * Records where and when the drag began; onSeekDragEnd uses both for the drag duration and
     * start position.
     */
    @Override // Drag
    public void onSeekDragStart(long currentPlayPos) {
        dragStartPosition = currentPlayPos;
        dragStartTime = TimeUtil.now();
        Logger.i("PlayerController", "onDragStart currentPlayPos : " + currentPlayPos
                + ", mDragStartTimeStamp =" + dragStartTime);
    }

    @Override // Drag
    public void onSeekDragEnd(long currentPlayPos, long targetPlayPos) {
        Logger.i("PlayerController", "onDragEnd currentPlayPos: " + currentPlayPos
                + ", targetPlayPos: " + targetPlayPos);
        // A value of -1 means the previous drag was already reported and no new drag start has
        // arrived.
        if (dragStartPosition < 0) {
            return;
        }
        long currentReportTime = TimeUtil.now();
        Logger.i("PlayerController", "onDragEnd draggedEndTime = " + currentReportTime
                + ", mDragCount = " + dragCount + ", draggedTime = "
                + (currentReportTime - dragStartTime));
        // dragCount is sent before it is incremented, so the first reported drag carries 0.
        ReportCenter.getInstance().reportDrag(currentReportTime - dragStartTime, dragCount,
                dragStartPosition, targetPlayPos, fullScreen);
        dragStartPosition = -1;
        dragCount++;
    }

    /**
     * On completion the listener receives the core player's duration through onDurationReady.
     */
    @Override
    public void onCompletion(Player player) {
        if (listener != null) {
            listener.onDurationReady(corePlayer.getDuration());
        }
    }

    @Override
    public boolean onError(Player player, int what, String extra) {
        handleError(errorCodeFor(what), what, extra);
        // handleError does the reporting, the retry decision and the release before false is
        // returned.
        return false;
    }

    /**
     * With no network the code is 2010206 whatever what is; with a network, what 7002001 or
     * 7002002 gives 2010306 and any other value gives 2010304. E.g. network up and what 7002002
     * yields 2010306.
     */
    private String errorCodeFor(int what) {
        return !NetworkUtils.isNetworkAvailable(AppContext.getContext())
                ? "2010206"
                : what == 7002001
                || what == 7002002
                ? "2010306"
                : "2010304";
    }

    /**
     * Shared by onError and onBufferingTimeout. The listener decides on a retry and is told
     * whether the error came before the first frame; with no listener there is no retry. The core
     * player is released whether or not a retry follows.
     */
    private void handleError(String errCode, int what, String extra) {
        playErrored = true;

        boolean retry = listener != null && listener.shouldRetry(errCode, !firstFrameShown);
        reportError(errCode, what, extra, retry);
        corePlayer.release();
        if (!retry) {
            Logger.e("ShortVodModule", "retry end !onPlayerError,errCode:" + errCode + ",what:"
                    + what + ",extra:" + extra);
        }
    }

    /**
     * The server error report always goes out. The CDN report depends on the phase: after the
     * first frame an F2 error report with the CDN-mapped player error, before it an F1 failure
     * whose second flag is true only when no retry follows.
     */
    private void reportError(String errCode, int what, String extra, boolean retry) {
        ReportCenter.getInstance().reportPlayerError(null,
                ShortVideoUtils.buildServerErrorInfo(ShortVideoState.getInstance(), errCode, what,
                        extra), getCurrentPosition());
        if (firstFrameShown) {
            String playerError = CDNErrorCode.getPlayerError(what + "", extra);
            ReportCenter.getInstance().reportCdnF2(ReportType.ERROR_REPORT, getCurrentPosition(),
                    bufferCount, corePlayer.getPlayerTypeCode(), playerError);
        } else {
            ReportCenter.getInstance().reportCdnF1(false, !retry, "302000", 0L,
                    ShortVideoState.getInstance().getCategoryId(), PlayStep.ACCESS_CACHE,
                    corePlayer.getPlayerTypeCode(), corePlayer.getLastIp());
        }
    }

    @Override // F2-Buffer
    public void onBufferingStart(int type) {
        // bufferingType and bufferStartTime are kept for onBufferingEnd, which reports the stall's
        // duration.
        bufferingType = type;
        bufferStartTime = TimeUtil.now();
        Logger.i("PlayerController",
                "onBufferingStart : type = " + type + ", mBufferStartTimeStamp = "
                        + bufferStartTime);
        // Only type 2 stalls after the first frame are counted. Since bufferCount is reset each
        // timer window, three such stalls in one window give one BUFFER_REPORT, and the next F2
        // report carries a count of 3.
        if (firstFrameShown && bufferingType == 2) {
            bufferCount++;
            if (bufferCount == 1) {// 同一打点时间片内只会上报一次（缓冲）
                ReportCenter.getInstance().reportCdnF2(ReportType.BUFFER_REPORT,
                        getCurrentPosition(), bufferCount, corePlayer.getPlayerTypeCode(),
                        "200");
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onBufferingEnd() {
        // Duration is end minus the last start, e.g. start 5000 ms and end 5800 ms gives 800;
        // bufferEndCount is this report's index.
        long bufferEndTime = TimeUtil.now();
        long curPosition = getCurrentPosition();
        Logger.i("PlayerController", "onBufferingEnd : endTime = " + bufferEndTime
                + ", curPosition = " + curPosition);
        ReportCenter.getInstance().reportBuffer(bufferEndTime - bufferStartTime, bufferingType,
                bufferEndCount, curPosition, fullScreen);
        bufferEndCount++;
    }

    @Override
    public void onBufferingTimeout(Player player, int what, int extra) {
        // A buffering timeout takes the same retry and report path as a player error, with its own
        // fixed code and extra turned into a string.
        handleError("2010302", what, String.valueOf(extra));
    }

    @Override // F1-PlaySuccess
    public void onFirstFrame() {
        // The listener is told first. Then the first-frame flag is set, which switches error
        // reporting to F2 and enables stop and buffer reporting, and the heartbeat timer starts.
        if (listener != null) {
            listener.onFirstFrame();
        }
        playStartTime = TimeUtil.now();
        firstFrameShown = true;
        reportTimer.startWithDelay();
        // Load time spans open() to first frame, e.g. opened at 1000 ms and first frame at 3500 ms
        // gives 2500 ms for both the VV and CDN F1 reports.
        long loadDuration = playStartTime - openTime;
        ReportCenter.getInstance().reportVv(fullScreen, loadDuration);
        ReportCenter.getInstance().reportCdnF1(true, true, "200", loadDuration,
                ShortVideoState.getInstance().getCategoryId(), PlayStep.ACCESS_CACHE,
                corePlayer.getPlayerTypeCode(), corePlayer.getLastIp());
        ReportCenter.getInstance().reportPlay(fullScreen);
    }

    /**
     * Only touch events are acted on: the first argument goes to the listener when it is a
     * GestureAction, and all other events are ignored.
     */
    @Override public void onEvent(PlayerEvent event, Object... args) {
        switch (event) {
            case EVENT_TYPE_TOUCH_EVENT:
                if (null != listener && args[0] instanceof GestureAction) {
                    listener.onTouch((GestureAction) args[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks to the owner: touch gestures, a retry decision for errors (preparing is true
     * before the first frame), the duration on completion, and the first frame.
     */
    public interface PlayerListener {
        void onTouch(GestureAction gestureAction);

        boolean shouldRetry(String errCode, boolean preparing);

        void onDurationReady(int duration);

        void onFirstFrame();
    }
}
