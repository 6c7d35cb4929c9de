/*
 * Single-method callback whose onLoaded hands over a BootAdResultCallback bridge.
 */
package com.cyvenor.tv.sdk.ad.boot;

public interface BootAdLoadListener {
    void onLoaded(BootAdResultCallback bridge);
}
