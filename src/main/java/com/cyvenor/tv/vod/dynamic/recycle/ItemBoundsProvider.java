/*
 * Per-position callbacks for item bounds and a scroll offset. DynamicGridLayoutManager reads only
 * getItemOffset and treats values above zero as a distance from the top.
 */
package com.cyvenor.tv.vod.dynamic.recycle;

import android.graphics.Rect;
import android.support.annotation.NonNull;

public interface ItemBoundsProvider {
    void getItemBounds(int position, @NonNull Rect rect);

    int getItemOffset(int position);
}
