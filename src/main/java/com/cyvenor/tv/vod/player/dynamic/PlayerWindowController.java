/*
 * Tracks whether the dynamic player is in full, small or little window mode, starting small at
 * PlayerRectProvider's player rect. updateWindowRect decides each switch by rect width alone and
 * reports it to the RectListener. It also keeps the previous rect so restorePreviousRect can go
 * back one step.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.graphics.Rect;

public class PlayerWindowController {
    private RectListener listener;
    private Rect currentRect;
    private Rect previousRect;
    private WindowMode windowMode;

    public PlayerWindowController(RectListener rectListener) {
        previousRect = new Rect();
        currentRect = new Rect();
        windowMode = WindowMode.SMALL;
        this.listener = rectListener;

        currentRect.set(PlayerRectProvider.getInstance().getPlayerRect());
        previousRect.set(currentRect);
    }

    /**
     * 按新矩形与已知窗口矩形的宽度比较, 切换窗口状态并通知监听者
     */
    public void updateWindowRect(Rect rect) {
        // Nothing changes when the rect is null, has the current width (a move without a resize),
        // or there is no listener; the previous rect is then kept too.
        if (rect == null || isSameWidth(rect, currentRect) || listener == null) {
            return;
        }
        previousRect.set(currentRect);
        currentRect.set(rect);
        // From full, a rect as wide as the little rect means little and any other width means
        // small, and both callbacks get true. From small or little, full width means full;
        // otherwise small goes to little and little goes to small, with false. For example, in
        // small mode any non-full width switches to little, even when it does not match the little
        // rect.
        if (isFull()) {
            if (isSameWidth(rect, PlayerRectProvider.getInstance().getLittleRect())) {
                windowMode = WindowMode.LITTLE;
                listener.onLittleRect(currentRect, true);
            } else {
                windowMode = WindowMode.SMALL;
                listener.onSmallRect(currentRect, true);
            }
        } else if (isSmall()) {
            if (isSameWidth(rect, PlayerRectProvider.getInstance().getFullRect())) {
                windowMode = WindowMode.FULL;
                listener.onFullRect(currentRect);
            } else {
                windowMode = WindowMode.LITTLE;
                listener.onLittleRect(currentRect, false);
            }
        } else if (isLittle()) {
            if (isSameWidth(rect, PlayerRectProvider.getInstance().getFullRect())) {
                windowMode = WindowMode.FULL;
                listener.onFullRect(currentRect);
            } else {
                windowMode = WindowMode.SMALL;
                listener.onSmallRect(currentRect, false);
            }
        }
    }

    public boolean isFull() {
        return windowMode == WindowMode.FULL;
    }

    public boolean isSmall() {
        return windowMode == WindowMode.SMALL;
    }

    public boolean isLittle() {
        return windowMode == WindowMode.LITTLE;
    }

    public Rect getCurrentRect() {
        return currentRect;
    }

    /**
     * Heights and positions are ignored: two rects of equal width but different heights count as
     * the same.
     */
    private boolean isSameWidth(Rect rect1, Rect rect2) {
        return rect1 != null && rect2 != null && rect1.width() == rect2.width();
    }

    public void restorePreviousRect() {
        // A copy is passed because updateWindowRect overwrites previousRect before it reads the
        // new rect. onRectReset fires even when the width is unchanged and nothing switched.
        updateWindowRect(new Rect(previousRect));
        if (listener != null) {
            listener.onRectReset();
        }
    }

    private enum WindowMode {
        FULL, SMALL, LITTLE
    }
}
