/*
 * Throttles held D-pad keys per direction. Within each enabled direction, a key-down that comes
 * less than 90 ms after the last accepted key-down is reported as consumed, so the caller can drop
 * it. Each direction keeps its own KeyPressCounter, which also counts key-downs since the last
 * key-up so that isRepeating can tell a held key from single presses. Keys outside the enabled
 * mask, and keys that are not D-pad keys, are never consumed.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.view.KeyEvent;

/**
 * 按键缓冲动作过滤器
 */
public class DpadKeyFilter {

    /** 左，右，上，下四个方向 */
    public static final long FLAG_LEFT = 0x01;
    public static final long FLAG_RIGHT = 0x02;
    public static final long FLAG_UP = 0x04;
    public static final long FLAG_DOWN = 0x08;

    private KeyPressCounter leftCounter, rightCounter, upCounter, downCounter;
    /**
     * Bitwise OR of the FLAG_ constants; a direction whose bit is clear is passed through
     * untouched.
     */
    private long enabledDirections = 0L;

    public DpadKeyFilter(long enabledDirections) {
        leftCounter = new KeyPressCounter();
        rightCounter = new KeyPressCounter();
        upCounter = new KeyPressCounter();
        downCounter = new KeyPressCounter();
        this.enabledDirections = enabledDirections;
    }

    public boolean isRepeating(){
        if(leftCounter.hasRepeated() ||
                rightCounter.hasRepeated() ||
                upCounter.hasRepeated() ||
                downCounter.hasRepeated()){
            return true;
        }
        return false;
    }

    public boolean filter(KeyEvent event) {
        boolean consumed = false;
        int code = event.getKeyCode();
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if((enabledDirections & FLAG_RIGHT) == FLAG_RIGHT) {
                    consumed = rightCounter.onAction(event.getAction());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if((enabledDirections & FLAG_LEFT) == FLAG_LEFT) {
                    consumed = leftCounter.onAction(event.getAction());;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if((enabledDirections & FLAG_UP) == FLAG_UP) {
                    consumed = upCounter.onAction(event.getAction());;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if((enabledDirections & FLAG_DOWN) == FLAG_DOWN) {
                    consumed = downCounter.onAction(event.getAction());
                }
                break;
        }
        return consumed;
    }

    class KeyPressCounter {
        public int count = 0;
        public long lastTime;

        public boolean onAction(int action) {
            boolean isIgnored = false;
            long now = System.currentTimeMillis();
            switch (action) {
                case KeyEvent.ACTION_DOWN:
                    count++;
                    //90ms内连续按下的按键被忽略
                    if (now - lastTime < 90) {
                        isIgnored = true;
                    }else {
                        lastTime = now;
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    // Releasing the key clears both the count and the timestamp, so the next press
                    // is always accepted.
                    count = 0;
                    lastTime = -1;
                    break;
            }
            return isIgnored;
        }

        /** 判断是否在连续按键（有两次及以上的KEY_DOWN） */
        public boolean hasRepeated() {
            return count > 1;
        }
    }
}
