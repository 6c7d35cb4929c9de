/*
 * Base activity that reports each key event, each touch event and each resume to the shared
 * TvSignInManager, resetting its idle timer before anything else runs. Key dispatch is final, so
 * subclasses intercept keys only through handleKeyEvent. Returning true there consumes the event
 * and skips the framework's normal dispatch, but the timer has already been reset.
 */
package com.cyvenor.tv.base.core.activity.tv;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;

public class TVBaseActivity extends BaseActivity {

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        resetIdleTimer();
        if (handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetIdleTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetIdleTimer();
    }

    /**
     * handle key
     * 
     * @param event key event
     * @return true consumed , false not consumed
     */
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    private void resetIdleTimer() {
        TvSignInManager.INSTANCE.resetIdleTimer();
    }
}
