/*
 * A lazy singleton that forwards every IAppInitialJob call to the job set by bindJob. Until a job
 * is bound, initial, checkoutApiUpdate and reset do nothing and isInitialed returns false.
 */
package com.cyvenor.tv.lib.network.init;

import com.cyvenor.tv.lib.network.init.callback.AppInitialCallback;

public class AppInitialJobManager implements IAppInitialJob {
    /**
     * volatile makes double-checked locking publish a fully built instance.
     */
    private static volatile AppInitialJobManager sInstance;

    private IAppInitialJob mHost;

    private AppInitialJobManager() {
    }

    public static AppInitialJobManager getInstance() {
        if (null == sInstance) {
            synchronized (AppInitialJobManager.class) {
                if (null == sInstance) {
                    sInstance = new AppInitialJobManager();
                }
            }
        }

        return sInstance;
    }

    public void bindJob(IAppInitialJob job) {
        // Replaces any earlier job; passing null turns forwarding off again.
        mHost = job;
    }

    @Override
    public void initial(AppInitialCallback callback) {
        if (null != mHost) {
            mHost.initial(callback);
        }
    }

    @Override
    public void checkoutApiUpdate(String url) {
        if (null != mHost) {
            mHost.checkoutApiUpdate(url);
        }
    }

    @Override
    public boolean isInitialed() {
        return null != mHost && mHost.isInitialed();
    }

    @Override
    public void reset() {
        if (null != mHost) {
            mHost.reset();
        }
    }
}
