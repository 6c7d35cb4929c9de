/*
 * Classifies remote-control key events for the player. Every check passes only ACTION_DOWN through
 * isKeyDown, so key-up and multiple-action events always yield false whatever the key code.
 */
package com.cyvenor.tv.sdk.playerframework.util;

import android.view.KeyEvent;

/**
 *  KeyEvent工具类，与按键相关的判断都在这里
 */
public class KeyEventUtils {
    /**
     *  event是否为播放器需要的处理的按键事件
     */
    public static boolean isPlayControlKey(KeyEvent event) {
        if (isKeyDown(event.getAction())) { //只处理按下事件
            // DPAD_UP is listed here and also in isExitKey, so one press can satisfy both checks;
            // DPAD_DOWN and MENU are not listed and return false.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     *  event是否为播放退出键
     */
    public static boolean isExitKey(KeyEvent event) {
        if (isKeyDown(event.getAction())) { //只处理按下事件
            // Unlike isCancelOrMenuKey, this set includes DPAD_UP and leaves out MENU.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_ESCAPE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     *  event是否为菜单键
     */
    public static boolean isMenuKey(KeyEvent event) {
        if (isKeyDown(event.getAction())) { //只处理按下事件
            // MENU is the only key code that matches here.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     *  event是否为back、escape或者menu键
     */
    public static boolean isCancelOrMenuKey(KeyEvent event) {
        if (isKeyDown(event.getAction())) { //只处理按下事件
            // Combines the menu key with BACK and ESCAPE; DPAD_UP is not included.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Shared gate for all four checks, comparing the action alone and ignoring the repeat count.
     */
    private static boolean isKeyDown(int action) {
        return action == KeyEvent.ACTION_DOWN;
    }
}
