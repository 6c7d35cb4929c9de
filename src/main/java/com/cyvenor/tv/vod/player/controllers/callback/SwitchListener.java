package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Called when the user asks to switch, e.g. taps the pay tip of the try-see view.
 */
public interface SwitchListener {
    void onSwitch();
}
