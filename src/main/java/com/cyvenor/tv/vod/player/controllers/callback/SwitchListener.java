package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Called when the switch view is dismissed.
 */
public interface SwitchListener {
    void onDismiss();
}
