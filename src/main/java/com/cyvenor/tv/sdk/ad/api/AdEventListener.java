package com.cyvenor.tv.sdk.ad.api;

/**
 * Receives the events of the player ads (front, mid, origin, pause, float).
 */
public interface AdEventListener {
    void onEvent(AdEventType type, Object... params);
}
