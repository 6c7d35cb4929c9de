package com.cyvenor.tv.vod.player.controllers.playback;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.ad.api.OnMidAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.player.controllers.callback.AdStartInfo;

/**
 * Contract for the ad layer of the VOD player. startFrontAd passes the container, the video data,
 * the ad callbacks, the layout rect and the display flags in one call.
 */
public interface AdController {

    void resetAds(int type);

    void updateAdViewSize(Rect rect, boolean backIsLive, boolean canRequestVipSkip);

    /**
     * The rect and fullscreen flag set the first layout. Later size changes go through
     * updateAdViewSize.
     */
    void startFrontAd(ViewGroup videoParent,
                      VodPlayerData vodPlayerData,
                      VideoPlayAdCallback videoPlayAdCallback,
                      boolean backIsLive,
                      Rect viewRect,
                      boolean canRequestVipSkip,
                      AdStartInfo adStartInfo,
                      OnMidAdResultCallBack midAdResultCallBack,
                      boolean hasFrontAd,
                      boolean isVipAuth,
                      boolean enableHideUrl);

    void setFrontAdStartInfo(AdStartInfo frontAdStartInfo);

    void addPendingTag(String pendingTag);

    void requestVipSkipAd(String clipId, String plId, String channelId, String videoId);

    void setPauseTipVisible(boolean visible);

    boolean handleKeyEvent(KeyEvent event);

    void showFixedMidAd();

    void release();

    void pauseAd();

    int getFixedMidPlayTime();

    void resumeAd();

    void hidePauseAd();

    boolean isAdPlaying();

    void showPressDownTip();

    void hidePressDownTip();

    boolean isFrontAdShowing();

}
