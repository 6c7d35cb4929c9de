/*
 * Declares starting a video id's playback in an anchor view, and stopping it with a release flag.
 */
package com.cyvenor.tv.channel.controller;

import com.cyvenor.tv.sdk.templateview.item.TitleInPlayView;

/**
 * 播放器管理
 */
public interface PlayerControl {
    /**
     *
     * @param anchor 当前要进行播放的视图
     */
    void startPlayer(TitleInPlayView anchor, String videoId);

    void stopPlayer(boolean release);

}
