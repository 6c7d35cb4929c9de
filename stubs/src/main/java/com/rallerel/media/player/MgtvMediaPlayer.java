// Stand-in for the vendor player SDK (com.rallerel.media): MgtvMediaPlayer over android.media.MediaPlayer.
// Every kind (0 system, 1 soft, 2 hard) plays through the platform player; DRM, P2P and codec settings
// of the vendor engine are kept as plain values.
package com.rallerel.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;

import com.rallerel.media.player.statistic.FlowDataStatistic;
import com.rallerel.media.report.ReportParams;

import java.io.IOException;

/**
 * Every MgtvPlayerListener callback here comes from a platform MediaPlayer callback. So the
 * buffering-timeout, switch-source and warning listeners are stored but never called, and
 * completion and seek-complete always report 0, 0. The force-HW, TS-skip-error, HEVC,
 * flow-statistic and source-info values are kept without any effect on playback.
 */
public class MgtvMediaPlayer {

    public static class GlobalConfig {
        public static boolean sSelectMediaCodecHevcNoProfileCheck = false;
    }

    /** Display aspect ratio num:den. */
    public static class Ratio {
        public int num;
        public int den;

        public Ratio(int num, int den) {
            this.num = num;
            this.den = den;
        }
    }

    /** Address lists as the engine takes them: "ip1;ip2". */
    public static class IPList {
        public static String formatIPList(String[] ips) {
            StringBuilder sb = new StringBuilder();
            for (String ip : ips) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(ip);
            }
            return sb.toString();
        }
    }

    public static class DataSourceInfo {
        private String videoFormat;
        private String fileFormat;

        public String getVideoFormat() {
            return videoFormat;
        }

        public void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        public void setFileFormat(String fileFormat) {
            this.fileFormat = fileFormat;
        }
    }

    private final int kind;
    private final Context context;
    private final boolean hevc;
    private final String logTag;
    private final MediaPlayer player = new MediaPlayer();

    private String url;
    private boolean prepared;
    private int seekAtStartMs;
    private boolean forceHW;
    private boolean tsSkipError;
    private ReportParams reportParams;
    private DataSourceInfo dataSourceInfo;
    private FlowDataStatistic flowDataStatistic;

    private MgtvPlayerListener.OnPreparedListener onPreparedListener;
    private MgtvPlayerListener.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private MgtvPlayerListener.OnCompletionListener onCompletionListener;
    private MgtvPlayerListener.OnInfoListener onInfoListener;
    private MgtvPlayerListener.OnErrorListener onErrorListener;
    private MgtvPlayerListener.OnBufferingUpdateListener onBufferingUpdateListener;
    private MgtvPlayerListener.OnBufferingTimeoutListener onBufferingTimeoutListener;
    private MgtvPlayerListener.OnSeekCompleteListener onSeekCompleteListener;
    private MgtvPlayerListener.OnSwitchSourceListener onSwitchSourceListener;
    private MgtvPlayerListener.OnWarningListener onWarningListener;

    public MgtvMediaPlayer(int kind, Context context, boolean hevc, Bundle logBundle) {
        this.kind = kind;
        this.context = context;
        this.hevc = hevc;
        this.logTag = logBundle == null ? "" : logBundle.getString("BUNDLE_KEY_LOG_TAG_KEY", "");
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                log("prepared " + url);
                // After setPlayerSeekAtStartPosMs(90000), the first prepare calls seekTo(90000)
                // before the onPrepared listener runs and then clears the value, so a later
                // prepare starts from the beginning.
                if (seekAtStartMs > 0) {
                    mp.seekTo(seekAtStartMs);
                    seekAtStartMs = 0;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                int w = getVideoWidth();
                int h = getVideoHeight();
                if (w > 0 && h > 0 && onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(w, h);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(0, 0);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(what, extra);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log("error " + what + "/" + extra);
                prepared = false;
                if (onErrorListener != null) {
                    onErrorListener.onError(what, extra);
                }
                // Handled here: the platform player must not report completion after an error.
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(0, 0);
                }
            }
        });
    }

    private void log(String msg) {
        MgtvPlayerLogger.log(1, "kind" + kind + " " + logTag, msg);
    }

    public void setDataSource(String url) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        this.url = url;
        player.setDataSource(url);
    }

    public void setDataSourceInfo(DataSourceInfo info) {
        this.dataSourceInfo = info;
    }

    public void setReportParams(ReportParams params) {
        this.reportParams = params;
    }

    public ReportParams getReportParams() {
        return reportParams;
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setPlayerSeekAtStartPosMs(int posMs) {
        this.seekAtStartMs = posMs;
    }

    public void setSurfaceHolder(IMgtvRenderView.ISurfaceHolder holder) {
        if (holder == null) {
            player.setDisplay(null);
        } else if (holder.getSurfaceHolder() != null) {
            player.setDisplay(holder.getSurfaceHolder());
        } else {
            player.setSurface(holder.getSurface());
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    public void start() throws IllegalStateException {
        player.start();
    }

    public void pause() throws IllegalStateException {
        player.pause();
    }

    public void stop() throws IllegalStateException {
        prepared = false;
        player.stop();
    }

    public void reset() {
        prepared = false;
        url = null;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }

    /**
     * The accurate flag is ignored. MediaPlayer.seekTo(int) acts like SEEK_PREVIOUS_SYNC, so
     * playback may land on a sync frame before the asked position.
     */
    public void seekTo(int posMs, boolean accurate) {
        player.seekTo(posMs);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Before onPrepared, and after stop, reset, release or an error, duration, position and size
     * read 0 without asking MediaPlayer, which reports an error for such calls in its Idle and
     * Error states.
     */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public Ratio getVideoDAR() {
        int w = getVideoWidth();
        int h = getVideoHeight();
        return (w > 0 && h > 0) ? new Ratio(w, h) : null;
    }

    public void setPlaybackSpeed(float speed) {
        if (prepared) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void configForceHW(boolean force) {
        this.forceHW = force;
    }

    public void enableTsSkipError(boolean enable) {
        this.tsSkipError = enable;
    }

    /** The address played last. */
    public String getLastIP() {
        // Returns the whole data-source URL rather than an address, and null after reset.
        return url;
    }

    public void setFlowDataStatistic(FlowDataStatistic statistic) {
        this.flowDataStatistic = statistic;
    }

    public void setOnPreparedListener(MgtvPlayerListener.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(MgtvPlayerListener.OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnCompletionListener(MgtvPlayerListener.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(MgtvPlayerListener.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(MgtvPlayerListener.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnBufferingUpdateListener(MgtvPlayerListener.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnBufferingTimeoutListener(MgtvPlayerListener.OnBufferingTimeoutListener l) {
        onBufferingTimeoutListener = l;
    }

    public void setOnSeekCompleteListener(MgtvPlayerListener.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnSwitchSourceListener(MgtvPlayerListener.OnSwitchSourceListener l) {
        onSwitchSourceListener = l;
    }

    public void setOnWarningListener(MgtvPlayerListener.OnWarningListener l) {
        onWarningListener = l;
    }
}
