/*
 * Loading ad contract: request ads, clear the cache, and look one up by vid and hid.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.support.annotation.NonNull;

/**
 * 加载页广告
 */
public interface ILoadingAdPresenter {
    void requestLoadingAd();

    void clearCachedAd();

    LoadingAdResult getLoadingAd(@NonNull String vid, @NonNull String hid);
}
