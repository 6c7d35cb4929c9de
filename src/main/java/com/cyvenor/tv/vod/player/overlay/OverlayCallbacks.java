/*
 * Holds a callback interface with separate confirm and cancel notifications.
 */
package com.cyvenor.tv.vod.player.overlay;

public class OverlayCallbacks {
    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
