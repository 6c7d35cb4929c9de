/*
 * Process-wide entry point for the boot ad that forwards each call to the single BootAdPresenter
 * created with the manager. getCacheInfo and requestAd first check the server-side ad switch and
 * return early when ads are disabled. showCacheAd, dispatchKeyEvent and release forward without
 * that check.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.boot.BootAdPresenter;

public class BootAdManager {
    private static final String TAG = "BootAdManager";
    private static BootAdManager sInstance = null;
    private IBootAdPresenter mBootAdPresenter;

    private BootAdManager() {
        mBootAdPresenter = new BootAdPresenter();
    }

    public static synchronized BootAdManager getInstance() {
        if (sInstance == null) {
            synchronized (BootAdManager.class) {
                if (sInstance == null) {
                    sInstance = new BootAdManager();
                }
            }
        }
        return sInstance;
    }

    public void getCacheInfo(OnGetBootAdCacheCallBack onGetBootAdCacheCallBack) {
        // When ads are disabled the callback still receives false, so the caller gets an answer; a
        // null callback is allowed and is skipped.
        if (ServerSideConfigs.appAdDisabled()) {
            Logger.warn(TAG, "getCacheInfo but appAdDisabled.");
            if (onGetBootAdCacheCallBack != null) {
                onGetBootAdCacheCallBack.onCallback(false);
            }
            return;
        }
        mBootAdPresenter.getCacheInfo(onGetBootAdCacheCallBack);
    }

    public void requestAd() {
        if (ServerSideConfigs.appAdDisabled()) {
            Logger.warn(TAG, "requestAd but appAdDisabled.");
            return;
        }
        mBootAdPresenter.requestAd();
    }

    public void showCacheAd(ViewGroup adContainer, OnBootAdResultCallBack onBootAdResultCallBack,
                            Context context) {
        // Must run before showCacheAd so the presenter has a container to draw into.
        mBootAdPresenter.initView(adContainer);
        mBootAdPresenter.showCacheAd(onBootAdResultCallBack, context);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return mBootAdPresenter.dispatchKeyEvent(event);
    }

    public void release() {
        mBootAdPresenter.release();
    }

}
