/*
 * Fills a caller-supplied Rect with the offsets of the item at a position.
 */
package com.cyvenor.tv.channel.views;

import android.graphics.Rect;
import android.support.annotation.NonNull;

/**
 * 提供指定位置条目的偏移量
 */
public interface ItemOffsetsProvider {

    void getItemOffsets(int position, @NonNull Rect outItemOffset);
}
