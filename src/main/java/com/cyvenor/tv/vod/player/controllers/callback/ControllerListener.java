package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Playback state callbacks. Progress and buffering are reported as they happen.
 */
public interface ControllerListener {
    void onStart();
    
    void onProgress(int position);
    
    void onPause();
    
    void onComplete();
    
    void onError();

    void onBuffering(boolean isBuffering);
}
