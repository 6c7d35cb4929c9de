/*
 * Callback that AppointManager calls with each fetched game before checking its start time.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.support.annotation.NonNull;

import com.cyvenor.tv.channel.sports.bean.SportGameBean;

public interface SportGameListener {

    /**
     * onGameReady 获取到准备跳转的sportsGame
     *
     * @param sportsGame .
     */
    void onGameReady(@NonNull SportGameBean sportsGame);
}
