/*
 * Host-side hooks an ad engine uses to read and reset the played time, and to get the current
 * position and player.
 */
package com.cyvenor.tv.sdk.ad.api;

import com.cyvenor.tv.lib.coreplayer.api.Player;

public interface VideoPlayAdCallback {
    long getCurPlayedTime();

    Player getCurVideoPlayer();

    int getCurVideoPos();

    void resetPlayedTime();
}
