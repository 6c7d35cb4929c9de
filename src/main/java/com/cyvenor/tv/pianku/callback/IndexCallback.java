/*
 * Declares two separate notifications for an index: one when selected, one when changed.
 */
package com.cyvenor.tv.pianku.callback;

/**
 * 索引回调
 *
 */
public interface IndexCallback {
    void onIndexSelected(int index);

    void onIndexChanged(int index);
}
