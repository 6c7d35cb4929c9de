/*
 * Host callbacks for player focus, source switching, pause, full screen, login and release, plus a
 * readiness query the host answers.
 */
package com.cyvenor.tv.vod.player.callback;

public interface PlayerControlListener {

    void onRequestPlayerFocus();

    void onSourceChanged(String clipId, String plId, String videoId);

    void onPause();

    void onEnterFullScreen();

    void onJumpToLogin();

    void onRelease();

    boolean isReady();
}
