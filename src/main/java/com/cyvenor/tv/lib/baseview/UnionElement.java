/*
 * Contract for a drawable part hosted by UnionElementView, which notifies it after measuring and
 * draws it clipped to its bounds in priority order.
 */
package com.cyvenor.tv.lib.baseview;

import android.graphics.Canvas;

/**
 * @deprecated 已废弃
 */
@Deprecated
public interface UnionElement {

    boolean isDrawable();

    void draw(Canvas canvas);

    void onParentMeasured();

    int getPriority();

    ClipBounds getClipBounds();

    class ClipBounds {
        public static int UNSET = -1;

        public int left;

        public int top;

        public int width;

        public int height;
    }
}
