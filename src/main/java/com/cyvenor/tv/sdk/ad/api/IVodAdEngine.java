/*
 * VOD ad engine contract: adds a request that takes VodAdParams and a switch for whether front ads
 * are handled.
 */
package com.cyvenor.tv.sdk.ad.api;

import android.support.annotation.NonNull;

/**
 * Description   ad Engine for vod<br>
 */
public interface IVodAdEngine extends ICoreAdEngine {
    void requestAd(@NonNull VodAdParams vodAdParams, OnGetAdResultCallBack onGetAdResultCallBack);

    void setNeedDealFrontAd(boolean frontAdEnable);
}
