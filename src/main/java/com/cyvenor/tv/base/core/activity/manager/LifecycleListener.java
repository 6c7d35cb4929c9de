/*
 * Callbacks for each lifecycle step of an activity. MgtvBaseActivity calls the matching one after
 * the framework method, passing itself and, on create, the saved state.
 */
package com.cyvenor.tv.base.core.activity.manager;

import android.app.Activity;
import android.os.Bundle;

/**
 * activity生命周期监听
 */
public interface LifecycleListener {

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityRestart(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
