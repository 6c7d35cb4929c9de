/*
 * Live-stream ad engine contract: adds to the core contract a request that takes LiveAdParams and
 * reports through OnGetAdResultCallBack.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.support.annotation.NonNull;

/**
 * Description   ad engine for live<br>
 */
public interface ILiveAdEngine extends ICoreAdEngine {
    void requestAd(@NonNull LiveAdParams liveAdParams, OnGetAdResultCallBack onGetAdResultCallBack);
}
