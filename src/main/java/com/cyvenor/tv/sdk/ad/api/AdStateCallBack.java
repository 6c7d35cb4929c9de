package com.cyvenor.tv.sdk.ad.api;

/**
 * Lets the mid and origin ad controllers ask the engine about each other's state.
 */
public interface AdStateCallBack {
    boolean isInMidAdProcess();

    boolean isOriginAdContainsTime(int skipTime);

    boolean isInOriginAdProcess();
}
