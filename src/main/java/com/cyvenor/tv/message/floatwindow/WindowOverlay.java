/*
 * Holds the layout parameters and view for one overlay window and adds or removes that view
 * through the system window service. Type, size, gravity and offset are set before addToWindow().
 * No updateViewLayout call is made, so changes made after adding do not reach the window.
 */
package com.cyvenor.tv.message.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.cyvenor.tv.base.core.AppContext;

public class WindowOverlay {

    private final Context context = AppContext.getContext();
    private final WindowManager windowManager = (WindowManager) context.getSystemService
            (Context.WINDOW_SERVICE);
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private View view;
    private boolean added;

    WindowOverlay() {

        // Translucent format lets the view's transparent areas show what lies beneath; the flags
        // lay the window out over the full screen, including decor areas, and no animation style
        // resource is set.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager
                .LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.windowAnimations = 0;
    }

    public void addToWindow() {
        if (view != null) {
            windowManager.addView(view, layoutParams);
            added = true;
        }
    }

    public void setType(int type) {
        layoutParams.type = type;
    }

    public void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setPosition(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
    }

    public void removeFromWindow() {
        // The view reference is dropped on removal, so a later addToWindow() does nothing until
        // setView() is called again.
        if (view != null && added) {
            windowManager.removeView(view);
            added = false;
            view = null;
        }
    }
}
