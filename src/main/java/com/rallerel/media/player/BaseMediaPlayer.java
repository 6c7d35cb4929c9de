package com.rallerel.media.player;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Base Player class
 */
public abstract class BaseMediaPlayer implements IMediaPlayer {
    /**
     * Each slot holds at most one callback; a new setter call replaces the old one. The setters
     * are final, so subclasses cannot intercept registration.
     */
    private IMediaPlayer.PreparedListener mOnPreparedListener;
    private IMediaPlayer.CompletionListener mOnCompletionListener;
    private IMediaPlayer.BufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.SeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.VideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.ErrorListener mOnErrorListener;
    private IMediaPlayer.InfoListener mOnInfoListener;
    private IMediaPlayer.InfoStringListener mOnInfoStringListener;
    private IMediaPlayer.BufferingTimeoutListener mOnBufferingTimeoutListener;
    private IMediaPlayer.SwitchSourceListener mOnSwitchSourceListener;
    private IMediaPlayer.SourceNetHandledListener mOnSourceNetHandledListener;
    private IMediaPlayer.StreamInfoListener mOnStreamInfoListener;
    private IMediaPlayer.RecordVideoListener mOnRecordVideoListener;
    private IMediaPlayer.LoopSwitchSourceListener mOnLoopSwitchSourceListener;

    /**
     * Key under which the constructor looks up the log tag in the given bundle.
     */
    public static final String BUNDLE_KEY_LOG_TAG_KEY = "BUNDLE_KEY_LOG_TAG_KEY";

    /**
     * Null when the no-arg constructor was used.
     */
    @Nullable
    private Bundle mBundle;
    /**
     * Read once in the constructor, so later changes to the bundle do not affect getLogTag.
     */
    @Nullable
    private String mLogTagKey = null;
    //-------------------------------------------------------------------------------------------
    //
    // Listener
    //
    @Override
    public final void setOnPreparedListener(PreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(SeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public final void setOnErrorListener(ErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public final void setOnInfoListener(InfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public final void setOnInfoStringListener(InfoStringListener listener) {
        mOnInfoStringListener = listener;
    }

    @Override
    public final void setOnBufferingTimeoutListener(BufferingTimeoutListener listener) {
        mOnBufferingTimeoutListener = listener;
    }

    @Override
    public final void setOnSwitchSourceListener(SwitchSourceListener listener) {
        mOnSwitchSourceListener = listener;
    }

    @Override
    public final void setOnSourceNetHandledListener(SourceNetHandledListener listener) {
        mOnSourceNetHandledListener = listener;
    }

    @Override
    public final void setOnStreamInfoListener(StreamInfoListener listener) {
        mOnStreamInfoListener = listener;
    }

    @Override
    public final void setOnRecordVideoListener(RecordVideoListener listener) {
        mOnRecordVideoListener = listener;
    }

    @Override
    public final void setOnLoopSwitchSourceListener(LoopSwitchSourceListener listener) {
        mOnLoopSwitchSourceListener = listener;
    }

    /**
     * Clears all fourteen listener slots. The bundle and the log tag are kept, so this can run on
     * reset without losing the tag.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnInfoStringListener = null;
        mOnBufferingTimeoutListener = null;
        mOnSwitchSourceListener = null;
        mOnSourceNetHandledListener = null;
        mOnStreamInfoListener = null;
        mOnRecordVideoListener = null;
        mOnLoopSwitchSourceListener = null;
    }

    //----------------------------------------------------------------------------------------------------
    //
    // Notify helper
    //
    protected final void notifyOnPrepared() {
        // Every notify helper is a no-op when no listener is set. The callback runs synchronously
        // on the thread that calls the helper.
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(this);
    }

    /**
     * progress and duration reach the listener as its what and arg1 arguments.
     */
    protected final void notifyOnCompletion(int progress, int duration) {
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(this, progress, duration);
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null)
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    /**
     * sec and obj reach the listener as its what and arg1 arguments.
     */
    protected final void notifyOnSeekComplete(int sec, int obj) {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(this, sec, obj);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
    }

    /**
     * False when no listener is set, so callers see an error with no listener as unhandled.
     */
    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    protected final boolean notifyOnInfoString(int what, String extra) {
        return mOnInfoStringListener != null && mOnInfoStringListener.onInfoString(this, what, extra);
    }

    protected final boolean notifyOnBufferingTimeout(int what, int extra) {
        return mOnBufferingTimeoutListener != null && mOnBufferingTimeoutListener.onBufferingTimeout(this, what, extra);
    }

    /**
     * msec and delay reach the listener as its what and arg1 arguments.
     */
    protected final void notifyOnSwitchSourceInfo(String url, int msec, int delay) {
        if (mOnSwitchSourceListener != null)
            mOnSwitchSourceListener.onSwitchSourceInfo(this, url, msec, delay);
    }

    protected final void notifyOnSwitchSourceComplete(String url, int msec, int delay) {
        if (mOnSwitchSourceListener != null)
            mOnSwitchSourceListener.onSwitchSourceComplete(this, url, msec, delay);
    }

    protected final void notifyOnSwitchSourceFailed(String url, int msec, int delay) {
        if (mOnSwitchSourceListener != null)
            mOnSwitchSourceListener.onSwitchSourceFailed(this, url, msec, delay);
    }

    /**
     * False when no listener is set, the same as a listener that declines.
     */
    protected final boolean notifyOnSourceNetCtrl(int what, Bundle extra) {
        return mOnSourceNetHandledListener != null && mOnSourceNetHandledListener.onSourceNetCtrl(
                this, what, extra);
    }

    protected final void notifyOnSourceNetEvent(int what, Bundle extra) {
        if (mOnSourceNetHandledListener != null)
            mOnSourceNetHandledListener.onSourceNetEvent(this, what, extra);
    }

    protected final void notifyOnStreamInfoEvent(int what, Bundle extra) {
        if (mOnStreamInfoListener != null)
            mOnStreamInfoListener.onStreamInfoEvent(this, what, extra);
    }

    protected final void notifyOnRecordVideoInfo(int msec, int spec) {
        if (mOnRecordVideoListener != null)
            mOnRecordVideoListener.onRecordVideoInfo(this, msec, spec);
    }

    protected final void notifyOnRecordVideoErr(int error, int spec) {
        if (mOnRecordVideoListener != null)
            mOnRecordVideoListener.onRecordVideoErr(this, error, spec);
    }

    protected final void notifyOnLoopSwitchSourceInfo(String urls, int msec, int delay) {
        if (mOnLoopSwitchSourceListener != null)
            mOnLoopSwitchSourceListener.onLoopSwitchSourceInfo(this, urls, msec, delay);
    }

    protected final void notifyOnLoopSwitchSourceComplete(String urls, int msec, int delay) {
        if (mOnLoopSwitchSourceListener != null)
            mOnLoopSwitchSourceListener.onLoopSwitchSourceComplete(this, urls, msec, delay);
    }

    protected final void notifyOnLoopSwitchSourceFail(String urls, int msec, int delay) {
        if (mOnLoopSwitchSourceListener != null)
            mOnLoopSwitchSourceListener.onLoopSwitchSourceFail(this, urls, msec, delay);
    }

    /**
     * Display and pixel aspect ratios default to 1:1; subclasses with real values override these
     * four getters.
     */
    @Override
    public int getVideoDarNum() {
        return 1;
    }

    @Override
    public int getVideoDarDen() {
        return 1;
    }

    @Override
    public int getVideoParNum() {
        return 1;
    }

    @Override
    public int getVideoParDen() {
        return 1;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Example: key "a" in subclass Foo gives "[a][Foo]". With no bundle or key the text reads
     * "[null][Foo]". An anonymous subclass has an empty simple name, giving "[a][]".
     */
    @Override
    public String getLogTag() {
        return "[" + mLogTagKey + "][" + this.getClass().getSimpleName() + "]";
    }

    /**
     * Default is 0 for players that do not track cached audio and video time.
     */
    public long getAVCachedTimeMs() {
        return 0;
    }

    /**
     * Leaves the bundle and the log tag key null.
     */
    public BaseMediaPlayer() {
        super();
    }

    public BaseMediaPlayer(Bundle bundle) {
        super();
        // The bundle is stored by reference, so getBundle returns this same object.
        mBundle = bundle;
        if (mBundle != null) {
            mLogTagKey = mBundle.getString(BUNDLE_KEY_LOG_TAG_KEY);
        }
    }
}
