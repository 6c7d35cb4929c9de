package com.cyvenor.tv.base.core.activity.tv.signin;

/**
 * Enum singleton: one shared instance per class loader.
 */
public enum TvSignInManager {
    INSTANCE;

    private boolean signedIn;
    private SignInCallback listener;
    private ChannelListener channelListener;

    /**
     * Only one callback is kept; setting a new one replaces the previous one, and null silences
     * resetIdleTimer and closeScreenSaver.
     */
    public void setListener(SignInCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while no callback is set.
     */
    public void resetIdleTimer() {
        if (listener != null) {
            listener.onIdleTimerReset();
        }
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
        if (signedIn) {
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
