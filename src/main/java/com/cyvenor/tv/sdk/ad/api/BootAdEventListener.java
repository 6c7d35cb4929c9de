package com.cyvenor.tv.sdk.ad.api;

/**
 * Receives the events of the boot ad players.
 */
public interface BootAdEventListener {
    void onEvent(BootAdEventType type, Object... params);
}
