/*
 * Process-wide holder for an enabled flag, a release listener and a state listener, reached
 * through the lazily created getInstance singleton. Only the creation of the instance is
 * synchronized; the fields themselves are read and written without any locking.
 */
package com.cyvenor.tv.base.core.activity.manager.state;

public class ActivityStateManager {

    private static ActivityStateManager instance;
    private boolean                     enabled;
    private ActivityReleaseListener     listener;
    private ActivityStateListener       stateListener;

    /**
     * The singleton accessor. It is synchronized so that concurrent
     * first calls create only one instance.
     */
    public static synchronized ActivityStateManager getInstance() {
        if (instance == null) {
            instance = new ActivityStateManager();
        }
        return instance;
    }

    public ActivityReleaseListener getListener() {
        return listener;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ActivityStateManager() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStateListener(ActivityStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public ActivityStateListener getStateListener() {
        return stateListener;
    }
}
