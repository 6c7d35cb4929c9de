/*
 * A key listener that, on key-down, passes the four D-pad directions to overridable handlers. By
 * default each handler returns true, which consumes the key; any other key, and every non-down
 * action, returns false and is passed on.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.view.KeyEvent;
import android.view.View;

public class DpadKeyListener implements View.OnKeyListener {

    public boolean handleLeft() {
        //返回true，表示拦截按键消费，不在责任链上传
        return true;
    }

    public boolean handleRight() {
        return true;
    }

    public boolean handleUp() {
        return true;
    }

    public boolean handleDown() {
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only ACTION_DOWN reaches the handlers, so the ACTION_UP that follows a consumed key-down
        // still returns false.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return handleUp();

            case KeyEvent.KEYCODE_DPAD_LEFT:
                return handleLeft();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return handleRight();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return handleDown();
            default:
                break;

        }

        return false;
    }
}
