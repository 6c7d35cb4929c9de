package com.cyvenor.tv.shortvideo.keyhandler;

import android.view.KeyEvent;

/**
 * 播放窗口模式（小窗 idle、中窗 confirm、全屏 navigation）切换时，按键处理器通知播放器的回调
 */
public interface PlayerModeListener {

    /** 切到全屏 */
    void onSwitchToFullScreen();

    /** 切到中窗 */
    void onSwitchToMiddleWindow();

    /** 回到小窗 */
    void onSwitchToSmallWindow();

    /** 小窗模式生效 */
    void onSmallModeApplied();

    /** 中窗模式生效 */
    void onMiddleModeApplied();

    /** 全屏模式生效 */
    void onFullModeApplied();

    /** 中窗按确认键：放大到全屏 */
    void onFullScreen();

    /** 全屏按返回键：回到中窗 */
    void onMiddleScreen();

    /** 全屏时先交给播放器处理的按键 */
    boolean dispatchKeyEvent(KeyEvent event);
}
