/*
 * Three no-argument notices about the mid ad's progress.
 */
package com.cyvenor.tv.sdk.ad.api;

/**
 * 中插广告状态
 */
public interface OnMidAdResultCallBack {
    void onMidAdFinished();

    void onMidAdToPre();

    void onMidAdTimeToStart();
}
