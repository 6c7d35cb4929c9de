/*
 * Throttles held D-pad keys. Each direction keeps its own press state, and handleKeyEvent routes
 * events by key code to that state, which reports whether to consume the event. Directions left
 * out of the mask, and all other keys, are never consumed.
 */
package com.cyvenor.tv.search.view;

import android.view.KeyEvent;

/**
 * 主要针对上下左右按键的长按事件，不允许连续长按
 */
public class KeyRepeatFilter {

    /**
     * Per-key timing state; each direction has its own instance, so holding one key does not
     * throttle another.
     */
    class KeyPressState {

        // 按键按下计数
        public int repeatCount = 0;

        // 按键上次时间
        public long lastActionTime;

        public boolean onKeyAction(int action) {

            boolean consume = false;
            long now = System.currentTimeMillis();
            if (action == KeyEvent.ACTION_DOWN) {
                ++repeatCount;
                // Only a passing down event moves lastActionTime, so at most one down per 80ms
                // gets through. With downs at t=0, 50 and 100ms, the first passes, the second is
                // consumed (50 < 80), and the third passes (100 - 0 = 100) and becomes the new
                // reference.
                if (now - lastActionTime < 80) {
                    // 80ms内的连续长按，将其消耗掉
                    consume = true;
                } else {
                    consume = false;
                    lastActionTime = now;
                }

            } else if (action == KeyEvent.ACTION_UP) {
                repeatCount = 0;
                // Reset so the first down after a release is never consumed.
                lastActionTime = -1;
                consume = false;
            }

            return consume;
        }
    }

    private KeyPressState leftKeyState = new KeyPressState();
    private KeyPressState rightKeyState = new KeyPressState();
    private KeyPressState upKeyState = new KeyPressState();
    private KeyPressState downKeyState = new KeyPressState();
    /**
     * Holds bit flags per direction; a zero mask filters nothing.
     */
    private long directionMask = 0;

    /**
     * 需要进行监听的方向，左1 右2 上4 下8，例如左右组合了  1+2 = 3
     *
     * @param directionMask
     */
    public KeyRepeatFilter(long directionMask) {
        this.directionMask = directionMask;
    }

    public boolean handleKeyEvent(KeyEvent keyEvent) {
        boolean consume = false;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if ((directionMask & 1L) == 1L) {
                    consume = leftKeyState.onKeyAction(keyEvent.getAction());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if ((directionMask & 2L) == 2L) {
                    consume = rightKeyState.onKeyAction(keyEvent.getAction());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if ((directionMask & 4L) == 4L) {
                    consume = upKeyState.onKeyAction(keyEvent.getAction());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if ((directionMask & 8L) == 8L) {
                    consume = downKeyState.onKeyAction(keyEvent.getAction());
                }
                break;
            default:
                break;
        }

        return consume;
    }
}
