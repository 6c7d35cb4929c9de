/*
 * Global key hook that returns false for every event, so pages handle all keys themselves.
 */
package com.cyvenor.tv.base.core.activity.key;

import android.view.KeyEvent;

/**
 * 所有页面按键的统一入口，先于窗口收到按键
 */
public class KeyEventHandler {

    /**
     * @return true 表示按键已被消费；当前没有全局消费的按键，页面照常处理
     */
    public static boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
