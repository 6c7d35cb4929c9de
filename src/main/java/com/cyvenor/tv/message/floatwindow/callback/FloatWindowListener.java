/*
 * Callbacks a FloatWindowController fires after it shows, hides or removes its floating view.
 */
package com.cyvenor.tv.message.floatwindow.callback;

public interface FloatWindowListener {
    /**
     * 悬浮窗显示监听。
     */
    void onShow();

    /**
     * 悬浮窗消失监听。
     */
    void onHide();

    /**
     * 悬浮窗被移除监听。
     */
    void onRemove();
}
