/*
 * Dialog base in which each key and touch event first calls TvSignInManager's resetIdleTimer and
 * is then handled by the normal Dialog dispatch. Any input reaching a subclass dialog therefore
 * resets that timer before the dialog reacts to it.
 */
package com.cyvenor.tv.lib.function.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        resetIdleTimer();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        resetIdleTimer();
        return super.dispatchTouchEvent(ev);
    }

    public void resetIdleTimer() {
        TvSignInManager.INSTANCE.resetIdleTimer();
    }
}
