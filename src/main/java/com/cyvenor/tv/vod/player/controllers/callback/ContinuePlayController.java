package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Called with the position to seek to when the continue-play tip is dismissed (0: from the start).
 */
public interface ContinuePlayController {
    void onSeek(int position);
}
