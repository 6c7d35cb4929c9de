package com.cyvenor.tv.vod.player.controllers.playback;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.ad.api.OnMidAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.player.controllers.callback.AdStartInfo;

/**
 * Contract for the ad layer of the VOD player. attachToView passes the container, the video data,
 * the ad callbacks, the layout rect and the display flags in one call.
 */
public interface AdController {

    void setState(int state);

    void layoutVideo(Rect rect, boolean isFullScreen, boolean requestFocus);

    /**
     * The rect and fullscreen flag set the first layout. Later size changes go through
     * layoutVideo.
     */
    void attachToView(ViewGroup viewGroup,
                      VodPlayerData currVideoInfo, 
                      VideoPlayAdCallback wrapperCallback,
                      boolean needAuth,
                      Rect laySize, 
                      boolean isFullScreen, 
                      AdStartInfo adStartInfo,
                      OnMidAdResultCallBack midAdResultCallback,
                      boolean isVoice, 
                      boolean isShowCountdown, 
                      boolean isShowLoading);

    void setAdListener(AdStartInfo adListener);


    void showMessage(String msg);

    void reportEvent(String adId, String adAction, String type, String currentPosition);

    void setPaused(boolean userPaused);

    boolean handleKey(KeyEvent keycode);

    void prepare();

    void release();

    void pause();

    int getPosition();

    void resume();

    void stop();

    boolean isPlaying();

    void showLoading();

    void hideLoading();

    boolean isReady();

}
