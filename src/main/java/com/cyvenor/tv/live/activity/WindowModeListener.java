/*
 * Hears MGTVFragment's player switch between full and little window.
 */
package com.cyvenor.tv.live.activity;

public interface WindowModeListener {

    void onFullWindow();

    void onLittleWindow();
}
