/*
 * Wraps one floating view and its WindowOverlay, tracking whether the view is attached to the
 * window manager and whether it is visible. The constructor copies type, size, position and view
 * from the builder into the overlay. show() attaches once and then toggles visibility, hide() only
 * makes the view invisible, and remove() detaches it, with the builder's listener told at each
 * step.
 */
package com.cyvenor.tv.message.floatwindow;

import android.support.annotation.NonNull;
import android.view.View;

public class FloatWindowController {

    private WindowOverlay windowHelper;
    private FloatWindowManager.Builder params;
    private boolean visible;
    private boolean added;

    FloatWindowController(@NonNull FloatWindowManager.Builder builder) {
        this.params = builder;
        windowHelper = new WindowOverlay();
        windowHelper.setType(params.windowType);
        windowHelper.setSize(params.width, params.height);
        windowHelper.setPosition(params.gravity, params.offsetX, params.offsetY);
        windowHelper.setView(params.view);
    }

    public View getView() {
        return params.view;
    }

    public void show() {
        if (!visible) {
            // Attaching happens only on the first show; a show after hide just makes the view
            // visible again.
            if (!added) {
                windowHelper.addToWindow();
                added = true;
            }
            getView().setVisibility(View.VISIBLE);
            visible = true;
            if (params.listener != null) {
                params.listener.onShow();
            }
        }
    }

    public void hide() {
        if (visible) {
            getView().setVisibility(View.INVISIBLE);
            visible = false;
            if (params.listener != null) {
                params.listener.onHide();
            }
        }
    }

    public void remove() {
        windowHelper.removeFromWindow();
        visible = false;
        added = false;
        if (params.listener != null) {
            params.listener.onRemove();
        }
    }

    public void dismiss() {
        remove();

    }
}
