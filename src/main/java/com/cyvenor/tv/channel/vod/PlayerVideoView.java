/*
 * Video surface that owns a VodPlayerPresenter and relays its view events to an optional
 * VideoPlayerListener. Every constructor creates the presenter and registers this view as its
 * display, so playback calls work right after construction. Start, stop and pause map to the
 * presenter's openVideo, release and reset.
 */
package com.cyvenor.tv.channel.vod;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenor.tv.channel.vod.presenter.VodContract;
import com.cyvenor.tv.channel.vod.presenter.VodPlayerPresenter;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;

public class PlayerVideoView extends ScaleFrameLayout implements VodContract.View {
    private VodPlayerPresenter playerController;
    private VideoPlayerListener videoPlayerListener;

    public PlayerVideoView(Context context) {
        super(context);
        initController(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    public PlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController(context);
    }

    private void initController(Context context) {
        playerController = new VodPlayerPresenter(this, context);
        playerController.setDisplay(this);
    }

    public void startPlayback(String url, AdjustType adjustType) {
        playerController.openVideo(url, adjustType);
    }

    public void stopPlayback() {
        playerController.release();
    }

    public void pausePlayback() {
        playerController.reset();
    }

    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    @Override
    public void onPlayStarted() {
        if (videoPlayerListener != null) {
            videoPlayerListener.onPlayStart();
        }
    }

    @Override
    public void showBuffering() {
        if (videoPlayerListener != null) {
            // The buffering event reaches the listener as onPlayEnd.
            videoPlayerListener.onPlayEnd();
        }
    }

    @Override
    public boolean showError(String url) {
        if (videoPlayerListener != null) {
            videoPlayerListener.onVideoUrl(url);
        }
        // Returns false whatever the listener returns; the listener receives the URL passed to
        // showError.
        return false;
    }
}
