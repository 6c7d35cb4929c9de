/*
 * Contract for an app initialization job that is started with a callback, asked whether it
 * finished, reset, and given an api url.
 */
package com.cyvenor.tv.lib.network.init;

import com.cyvenor.tv.lib.network.init.callback.AppInitialCallback;

/**
 * 应用初始化任务
 */
public interface IAppInitialJob {

    void initial(AppInitialCallback callback);

    void checkoutApiUpdate(String url);

    boolean isInitialed();

    void reset();
}
