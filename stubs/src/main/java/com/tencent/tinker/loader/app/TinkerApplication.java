// Stand-in for Tencent Tinker's TinkerApplication (not served by Maven Central): an Application
// that creates the named ApplicationLike delegate and hands it every lifecycle call.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

/**
 * Creates the named delegate by reflection in attachBaseContext and forwards each lifecycle call
 * to it after the superclass call; unlike Tinker's TinkerApplication, it loads no patch, passing
 * false as the verify flag and an empty Intent as the load result.
 */
public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            applicationLike = (ApplicationLike) Class.forName(delegateClassName)
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, false, SystemClock.elapsedRealtime(),
                            System.currentTimeMillis(), new Intent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("create delegate " + delegateClassName, e);
        }
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
