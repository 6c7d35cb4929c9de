/*
 * Drawing contract for parts measured and painted by a host view, with a callback to ask for
 * redraws.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;

public interface Element {
    void draw(Canvas canvas);

    void measure();

    interface InvalidateCallback {
        void onInvalidate(boolean isImmediately);
    }
}
