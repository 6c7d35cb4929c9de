/*
 * No-op IAppInitialJob: every method does nothing, and isInitialed always reports false.
 */
package com.cyvenor.tv.lib.network.init;

import com.cyvenor.tv.lib.network.init.callback.AppInitialCallback;

public class AppInitialJobWrapper implements IAppInitialJob {

    @Override
    public void initial(AppInitialCallback callback) {

    }

    @Override
    public void checkoutApiUpdate(String host) {

    }

    @Override
    public boolean isInitialed() {
        return false;
    }

    @Override
    public void reset() {

    }
}
