package com.cyvenor.tv.sdk.ad.api;

/**
 * Answers whether a valid cached boot ad exists.
 */
public interface OnGetBootAdCacheCallBack {
    void onCallback(boolean hasBootAd);
}
