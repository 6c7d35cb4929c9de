/*
 * Contract shared by the live and VOD ad engines for driving front, mid, pause, float and origin
 * ads around a player. It covers view setup and sizing, listener and callback wiring, key
 * handling, pause and resume for each ad kind, state queries and release.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;

public interface ICoreAdEngine {
    void initView(ViewGroup rootContainer);

    void updateViewSize(Rect rect);

    void addListener(AdEventListener adEventListener);

    void setPlayer(Player player);

    /**
     * Gives the engine access to the host's played time, current player and position through
     * VideoPlayAdCallback.
     */
    void setVideoPlayCallback(VideoPlayAdCallback videoPlayCallback);

    void setMidResultAdCallback(OnMidAdResultCallBack onMidAdResultCallback);

    void startFloatAd();

    void showPauseAd();

    void hidePauseAd();

    void setPressDownTipVisible(boolean visible);

    /**
     * Deprecated but still part of the contract, so every implementer must provide it.
     */
    @Deprecated
    void hideFrontTips();

    void hideFloatAd();

    void dealChangePauseTipView(boolean islandscape);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean isInOriginAdProcess();

    boolean isInFrontAdProcess();

    boolean isInMidAdProcess();

    void setAdjustType(AdjustType adjustType);

    void release(int requestCode);

    void setFrontTipsEnable(boolean enable);

    void setFrontPressOkEnable(boolean enable);

    void setMidPressOkEnable(boolean enable);

    void resumeMidAd();

    void pauseMidAd();

    void resumeOriginAd();

    void pauseOriginAd();

    void pausePauseAd();

    void resumeFrontAd();

    void pauseFrontAd();

    void resumeFloatAd();

    void pauseFloatAd();

    void resumePauseAd();

    int getFixedMidPlayTime();

    void dealShowMidAd();

    void dealShowFixMidAd();
}
