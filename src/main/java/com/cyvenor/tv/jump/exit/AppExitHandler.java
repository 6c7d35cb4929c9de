/*
 * When an activity state change is reported, calls onTerminate on the app context, but only if
 * that context is an Application.
 */
package com.cyvenor.tv.jump.exit;

import android.app.Application;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateListener;

public class AppExitHandler implements ActivityStateListener {

    @Override
    public void onStateChanged() {
        if (AppContext.getContext() instanceof Application) {
            ((Application) AppContext.getContext()).onTerminate();
        }
    }
}
