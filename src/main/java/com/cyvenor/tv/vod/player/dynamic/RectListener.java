package com.cyvenor.tv.vod.player.dynamic;

import android.graphics.Rect;
import android.support.annotation.NonNull;

/**
 * Told by PlayerWindowController when the player window switches to full, small or little, and
 * when the previous window is restored.
 */
public interface RectListener {
    void onFullRect(@NonNull Rect rect);

    void onSmallRect(@NonNull Rect rect, boolean fromFull);

    void onLittleRect(@NonNull Rect rect, boolean fromFull);

    void onRectReset();
}
