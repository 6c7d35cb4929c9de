/*
 * Contract for the boot ad: a container for its views, a cache check, showing the cached ad with a
 * result callback, key handling, requests, events and release.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public interface IBootAdPresenter {
    void initView(ViewGroup container);

    void getCacheInfo(OnGetBootAdCacheCallBack callback);

    void showCacheAd(OnBootAdResultCallBack callback, Context context);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    void release();

    void requestAd();

    void dealEvent(BootAdEventType type, Object... args);
}
