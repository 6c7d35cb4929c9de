package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Called with the new index when continuous play moves to another item.
 */
public interface ContinuePlayController {
    void onIndexChanged(int position);
}
