/*
 * Enum singleton that relays idle-timer resets and screen-saver close requests to one registered
 * SignInCallback. It also stores a video-playing flag and a channel listener. The activity base
 * classes call resetIdleTimer on user input, and marking video as playing immediately asks the
 * callback to close the screen saver. None of the fields is synchronized.
 */
package com.cyvenor.tv.base.core.activity.tv.signin;

public enum TvSignInManager {
    INSTANCE;

    private boolean videoPlaying;
    private SignInCallback listener;
    private ChannelListener channelListener;

    /**
     * Only one callback is kept; setting a new one replaces the previous one, and null silences
     * resetIdleTimer and closeScreenSaver.
     */
    public void setListener(SignInCallback listener) {
        this.listener = listener;
    }

    public void resetIdleTimer() {
        if (listener != null) {
            listener.onIdleTimerReset();
        }
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
        // Only the switch to playing triggers a close; setting false just records the flag.
        if (videoPlaying) {
            closeScreenSaver();
        }
    }

    public void closeScreenSaver() {
        if (listener != null) {
            listener.onCloseScreenSaver();
        }
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public ChannelListener getChannelListener() {
        return this.channelListener;
    }
}
