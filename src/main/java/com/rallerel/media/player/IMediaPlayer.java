package com.rallerel.media.player;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.rallerel.media.player.libnative.IMediaDataSource;

import java.io.IOException;

/**
 * Player contract. Each listener setter keeps a single callback, and passing null clears it (see
 * BaseMediaPlayer).
 */
public interface IMediaPlayer {

    /**
     * Lifecycle states a player reports, from creation (IDLE) to release (END); ERROR is kept
     * apart from the normal sequence.
     */
    enum PLAYBACK_STATE_TYPE {
        MP_STATE_IDLE,
        MP_STATE_INITIALIZED,
        MP_STATE_ASYNC_PREPARING,
        MP_STATE_PREPARED,
        MP_STATE_STARTED,
        MP_STATE_PAUSED,
        MP_STATE_COMPLETED,
        MP_STATE_STOPPED,
        MP_STATE_ERROR,
        MP_STATE_END;
    }

    String getLogTag();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(IMediaDataSource dataSource);

    void prepareAsync() throws IllegalStateException;

    void setPlaybackSpeed(float speed);
    float getPlaybackSpeed();

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    boolean isPlaying();
    long getCurrentPosition();
    long getDuration();
    int getVideoWidth();
    int getVideoHeight();

    int getVideoSarNum();
    int getVideoSarDen();

    int getVideoDarNum();
    int getVideoDarDen();

    int getVideoParNum();
    int getVideoParDen();

    int getBufferingPercent();

    int getBufferedPercentage();

    void setAudioStreamType(int streamtype);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float leftVolume, float rightVolume);

    void reset();

    void release();

    /**
     * The old and new source share the same msec, decodeMode and pmt_flag arguments; its outcome
     * is reported through SwitchSourceListener.
     */
    void switchVideoSource(String url, int msec, int decodeMode, int pmt_flag) throws IOException,
            IllegalArgumentException, IllegalStateException;

    /**
     * Unlike switchVideoSource, this one returns an int code, and its outcome is reported through
     * LoopSwitchSourceListener.
     */
    int loopSwitchVideoSource(String urls, int msec, int decodeMode, int pmt_flag) throws IllegalStateException,
            OutOfMemoryError;


    // ----------------------------------------------------------------
    //
    // Player Listener
    //
    interface PreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    void setOnPreparedListener(PreparedListener listener);

    interface CompletionListener {
        /**
         * BaseMediaPlayer passes the playback progress as what and the duration as arg1.
         */
        void onCompletion(IMediaPlayer mp, int what, int arg1);
    }

    void setOnCompletionListener(CompletionListener listener);

    interface BufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    interface SeekCompleteListener {
        /**
         * BaseMediaPlayer passes its sec value as what and obj as arg1.
         */
        void onSeekComplete(IMediaPlayer mp, int what, int arg1);
    }

    void setOnSeekCompleteListener(SeekCompleteListener listener);

    interface VideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNumber, int sarDenominator);
    }

    void setOnVideoSizeChangedListener(VideoSizeChangedListener listener);

    interface ErrorListener {
        /**
         * The return value goes back to the player; BaseMediaPlayer treats a missing listener as
         * false.
         */
        boolean onError(IMediaPlayer mp, int what, int arg1);
    }

    void setOnErrorListener(ErrorListener listener);

    interface InfoListener {
        /**
         * The result is returned to the player; with no listener BaseMediaPlayer reports false.
         */
        boolean onInfo(IMediaPlayer mp, int what, int arg1);
    }

    void setOnInfoListener(InfoListener listener);

    interface InfoStringListener {
        boolean onInfoString(IMediaPlayer mp, int what, String info);
    }

    void setOnInfoStringListener(InfoStringListener listener);

    interface BufferingTimeoutListener {
        boolean onBufferingTimeout(IMediaPlayer mp, int what, int arg1);
    }

    void setOnBufferingTimeoutListener(BufferingTimeoutListener listener);

    /**
     * Register a callback to be invoked when notify message from switching source
     */
    interface SwitchSourceListener {
        /**
         * BaseMediaPlayer fills what with msec and arg1 with delay for all three callbacks.
         */
        void onSwitchSourceInfo(IMediaPlayer mp, String url, int what, int arg1);

        void onSwitchSourceComplete(IMediaPlayer mp, String url, int what, int arg1);

        void onSwitchSourceFailed(IMediaPlayer mp, String url, int what, int arg1);
    }

    void setOnSwitchSourceListener(SwitchSourceListener listener);

    interface SourceNetHandledListener {
        /**
         * Only this callback returns a result; onSourceNetEvent is a notification only.
         */
        boolean onSourceNetCtrl(IMediaPlayer mp, int what, Bundle extra);

        void onSourceNetEvent(IMediaPlayer mp, int what, Bundle extra);
    }

    void setOnSourceNetHandledListener(SourceNetHandledListener listener);

    /**
     * for stream info
     */
    interface StreamInfoListener {
        void onStreamInfoEvent(IMediaPlayer mp, int what, Bundle extra);
    }

    void setOnStreamInfoListener(StreamInfoListener listener);

    /**
     * for recording video
     */
    interface RecordVideoListener {
        void onRecordVideoInfo(IMediaPlayer mp, int msec, int spec);

        void onRecordVideoErr(IMediaPlayer mp, int error, int spec);
    }

    void setOnRecordVideoListener(RecordVideoListener listener);

    /**
     * register a callback to be invoked when notify message from loop switch source
     */
    interface LoopSwitchSourceListener {
        /**
         * The urls string is the one given to loopSwitchVideoSource.
         */
        void onLoopSwitchSourceInfo(IMediaPlayer mp, String urls, int msec, int delay);

        void onLoopSwitchSourceComplete(IMediaPlayer mp, String urls, int msec, int delay);

        void onLoopSwitchSourceFail(IMediaPlayer mp, String urls, int msec, int delay);
    }

    void setOnLoopSwitchSourceListener(LoopSwitchSourceListener listener);
}
