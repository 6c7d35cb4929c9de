/*
 * Wraps a player overlay from PlayerFactory and turns its callbacks into playback reports and
 * presenter notifications. openVideo configures the player, registers this object for its events,
 * records the open time and hands over the PlayerInfo. The first frame marks playback as started
 * and starts a repeating report timer; buffering and error handling then report differently
 * depending on whether that has happened. Errors go to Callback.handleError, which may trigger a
 * retry, and the player is released after each error. reset releases the player and clears the
 * counters so the next open starts clean.
 */
package com.cyvenor.tv.channel.vod;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.util.RepeatHandler;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.ErrorInterceptor;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnPauseListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.OnPreparedListener;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback.PlayerStateListener;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.loft.vod.P2PVodConfig;
import com.cyvenor.tv.loft.vod.util.VodErrorFactory;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener.SeekListener;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;

public class PlayerController implements PlayerStateListener, OnPauseListener,
        ErrorInterceptor, OnPreparedListener, SeekListener {

    private Context context;
    private PlayerOverlay player;
    private Callback callback;

    /**
     * Set at the first frame; reportStop measures play time from it.
     */
    private long startTime;
    /**
     * Heartbeat sequence number, increased on each timer tick and zeroed by reset.
     */
    private int reportCount;
    /**
     * Set in openVideo; the first frame subtracts it to get the startup time.
     */
    private long openTime;
    /**
     * True from the first frame until reset; it gates stop reporting, stall counting and the kind
     * of error report sent.
     */
    private boolean started;
    /**
     * Set by reportError so that reportStop skips the completion F2 report after an error.
     */
    private boolean errorReported;
    //cdnF2参数
    private int bufferType;
    /**
     * Stalls (type 2 buffering after the first frame) since the last timer tick; each tick zeroes
     * it so every timer report covers one interval.
     */
    private int bufferCount;
    /**
     * Taken at every buffering start; onBufferingEnd measures the buffer duration from the latest
     * value.
     */
    private long bufferStartTime;
    private int bufferEndCount;

    private RepeatHandler reportTimer = new RepeatHandler() {
        @Override
        protected int getInterval() {
            // 5 * 60 * 1000 = 300000 ms between ticks.
            return 5 * 60 * 1000;
        }

        @Override
        protected void onTick() {
            // Each tick sends a heartbeat and an F2 timer report, then moves the sequence number
            // forward and clears the stall count.
            PlayerReportCenter.getInstance().reportHeartBeat(reportCount, getPosition(), false, player.getTrackLengths());
            PlayerReportCenter.getInstance().reportCdnF2(ReportType.TIMER_REPORT, getPosition(), bufferCount, player.getPlayerTypeCode(), "200");
            reportCount++;
            bufferCount = 0;
        }
    };

    public PlayerController(Context context) {
        this.context = context;
        player = PlayerFactory.getInstance().createController();
    }

    public void setDisplay(ViewGroup viewGroup) {
        player.setContainer(viewGroup);
    }

    private void initPlayer(AdjustType adjustType) {
        // A new config with the chosen decoder is built on each open, and listeners are registered
        // after setup.
        P2PVodConfig config = new ChannelAuthConfig();
        config.setDecoder(adjustType);
        player.setup(config, context);
        registerListeners();
    }

    public void openVideo(PlayerInfo playerInfo, AdjustType adjustType) {
        // A null info is only logged; the player is neither set up nor given any info.
        if (playerInfo == null) {
            Logger.e("PlayerController", "playerInfo is null ,can't open video ！！");
            return;
        }
        initPlayer(adjustType);
        openTime = TimeUtil.now();
        player.setPlayerInfo(playerInfo);
        PlayerReportCenter.getInstance().reportCp();
    }

    private void registerListeners() {
        if (player != null) {
            player.setOnPreparedListener(this);
            player.addStateListener(this);
            player.setOnPauseListener(this);
            player.setErrorInterceptor(this);
            player.setSeekListener(this);
        }
    }

    public int getPosition() {
        // Negative positions reported by the player are clamped to 0.
        int currentPosition = player.getCurrentPosition();
        return currentPosition < 0 ? 0 : currentPosition;
    }

    public void start() {
        player.start();
    }

    public void stopReportTimer() {
        reportTimer.stop();
    }

    public void reset() {
        // startTime, openTime and bufferType are not cleared, but started becomes false, so they
        // are not read as valid until the next first frame sets them again.
        player.release();
        reportTimer.stop();
        started = false;
        errorReported = false;
        reportCount = 0;
        bufferEndCount = 0;
        bufferCount = 0;
    }

    public void reportStop() {
        // Without a first frame there is no play time to report, so nothing is sent.
        if (!started) {
            Logger.d("PlayerController", "first frame not start ,don’t need report stop event !");
            return;
        }
        // Play time is now minus startTime, e.g. first frame at 10000 ms and stop at 70000 ms
        // gives 60000.
        PlayerReportCenter.getInstance().reportStop(TimeUtil.now() - startTime, 0, getPosition(), false);
        if (!errorReported) {
            PlayerReportCenter.getInstance().reportCdnF2(ReportType.COMPLETE_REPORT, getPosition(), bufferCount, player.getPlayerTypeCode(), "200");
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void onSeekToTail() {
    }

    @Override
    public void onSeekToPreview() {
    }

    @Override
    public void onSeekDragStart(long currentPosition) {
    }

    @Override
    public void onSeekDragEnd(long currentPosition, long targetPosition) {
    }

    @Override
    public void onCompletion(Player player) {
        // The callback receives the player's total duration through onBuffering before everything
        // is reset.
        if (callback != null) {
            callback.onBuffering(this.player.getDuration());
        }
        reset();
    }

    @Override
    public boolean onError(Player player, int errorWhat, String errorExtra) {
        // The error is mapped to a channel code and reported; returning false hands it back to the
        // player.
        String channelErrorCode = getErrorCode(errorWhat);
        reportError(channelErrorCode, errorWhat, errorExtra);
        return false;
    }

    private String getErrorCode(int errorWhatCode) {
        String channelErrorCode;
        // The network check runs first, so a missing network gives its code whatever errorWhat is;
        // 7002001 and 7002002 map to 2010306 and everything else maps to 2010304.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {
            //无网络
            channelErrorCode = "2010206";
        } else if (errorWhatCode == 7002001 ||
                errorWhatCode == 7002002) {
            channelErrorCode = "2010306";
        } else {
            //其他
            channelErrorCode = "2010304";
        }
        return channelErrorCode;
    }

    private void reportError(String channelErrorCode, int errorWhat, String errorExtra) {
        errorReported = true;
        //false表示没有拦截
        boolean errorHandled = callback != null && !callback.handleError(channelErrorCode, !started);
        reportErrorDetail(channelErrorCode, errorWhat, errorExtra, errorHandled);
        player.release();
    }

    //错误相关上报-cp
    private void reportErrorDetail(String channelErrorCode, int errorWhat, String errorExtra, boolean errorHandled) {
        // The detailed player-error report is sent only when no retry took over.
        if (!errorHandled) {
            PlayerReportCenter.getInstance().reportPlayerError(null,
                    VodErrorFactory.buildErrorFromCode(
                            PlaySession.getInstance().getPlaybackFormat(),
                            channelErrorCode, errorWhat, errorExtra),
                    getPosition());
        }
        // After the first frame an F2 error report carries a CDN code; before it, an F1 report
        // with success false and code "302000" is sent instead.
        if (started) {
            String cdnErrorCode = CDNErrorCode.getPlayerError("" + errorWhat, errorExtra);
            PlayerReportCenter.getInstance().reportCdnF2(ReportType.ERROR_REPORT, getPosition(), bufferCount, player.getPlayerTypeCode(), cdnErrorCode);
        } else {
            PlayerReportCenter.getInstance().reportCdnF1(false, !errorHandled, "302000",
                    0L, PlaySession.getInstance().getPlaybackFormat(), PlayStep.ACCESS_CACHE,
                    player.getPlayerTypeCode(), player.getLastIp());
        }
    }

    @Override
    public void onBufferingStart(int type) {

        // Type and start time are recorded for every buffering, but only type 2 after the first
        // frame counts as a stall, and only the first stall per timer interval triggers an
        // immediate BUFFER_REPORT: counts 1, 2, 3 send a single report.
        bufferType = type;
        bufferStartTime = TimeUtil.now();
        Logger.d("PlayerController", "onBufferingStart : type = " + type + ", mBufferStartTimeStamp = " + bufferStartTime);
        if (started && bufferType == 2) {
            bufferCount++;
            if (bufferCount == 1) {
                PlayerReportCenter.getInstance().reportCdnF2(ReportType.BUFFER_REPORT, getPosition(), bufferCount, player.getPlayerTypeCode(), "200");
            }
        }
    }

    @Override
    public void onBufferingUpdate(int type) {

    }

    @Override
    public void onBufferingEnd() {
        // The buffer duration is measured from the latest onBufferingStart. bufferEndCount is the
        // report index, 0 for the first end after reset().
        long endTime = TimeUtil.now();
        long endPosition = getPosition();
        Logger.d("PlayerController", "onBufferingEnd : endTime = " + endTime + ", curPosition = " + endPosition);
        PlayerReportCenter.getInstance().reportBuffer(endTime - bufferStartTime, bufferType, bufferEndCount, endPosition, false);
        bufferEndCount++;
    }

    @Override
    public void onBufferingTimeout(Player player, int what, int extra) {
        // A buffering timeout goes through the normal error path with the fixed code "2010302" and
        // extra converted to a string.
        reportError("2010302", what, String.valueOf(extra));
    }

    @Override
    public void onFirstFrame() {
        if (callback != null) {
            callback.onFirstFrame();
        }
        startTime = TimeUtil.now();
        started = true;
        reportTimer.startWithDelay();
        // Startup time is first frame minus open, e.g. open at 1000 ms and first frame at 3500 ms
        // gives 2500.
        long duration = startTime - openTime;
        PlayerReportCenter.getInstance().reportViewVideo(false, duration);
        PlayerReportCenter.getInstance().reportCdnF1(true, true, "200", duration,
                PlaySession.getInstance().getPlaybackFormat(), PlayStep.ACCESS_CACHE,
                player.getPlayerTypeCode(), player.getLastIp());
    }

    /**
     * handleError receives fallback as true only before the first frame; returning false marks the
     * error as handled and suppresses the detailed player-error report.
     */
    public interface Callback {
        void onFirstFrame();

        void onBuffering(int duration);

        boolean handleError(String errorCode, boolean fallback);
    }
}
