/*
 * Callback reporting a selected position as a plain int index.
 */
package com.cyvenor.tv.vod.player.setting.callback;

public interface PositionListener {
    void onPositionSelected(int pos);
}
