/*
 * Receiver for the idle-timer reset and screen-saver close notifications sent by TvSignInManager.
 */
package com.cyvenor.tv.base.core.activity.tv.signin;

public interface SignInCallback {
    void onIdleTimerReset();
    void onCloseScreenSaver();
}
