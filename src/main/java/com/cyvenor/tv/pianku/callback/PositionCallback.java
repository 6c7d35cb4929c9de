/*
 * Single notification carrying a new integer position.
 */
package com.cyvenor.tv.pianku.callback;

/**
 * 位置回调
 */
public interface PositionCallback {
    void onPositionChanged(int position);
}
