/*
 * Reports each lifecycle step to one static LifecycleListener shared by every instance, so
 * whichever listener is installed observes all such activities. Each override runs the framework
 * method first and then the listener. Nothing extra happens while no listener is set.
 */
package com.cyvenor.tv.base.core.activity.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class MgtvBaseActivity extends Activity {
    private static LifecycleListener activityListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityListener != null) {
            // The saved state is passed on as given, so it is null on a fresh start.
            activityListener.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (activityListener != null) {
            // Called only when the activity returns from the stopped state, just before onStart.
            activityListener.onActivityRestart(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityListener != null) {
            activityListener.onActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityListener != null) {
            activityListener.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityListener != null) {
            activityListener.onActivityPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityListener != null) {
            activityListener.onActivityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityListener != null) {
            activityListener.onActivityDestroy(this);
        }
    }

}
