/*
 * Callback that receives the player's new play bounds as a Rect.
 */
package com.cyvenor.tv.shortvideo.controller;

import android.graphics.Rect;

/**
 * 播放窗口区域变化回调（小窗、中窗、全屏切换动画结束时）
 */
public interface PlayerRectCallback {

    void onPlayerRectChanged(Rect playBounds);
}
