/*
 * Application shell that hands the hot-fix flag value and the name of the real application class
 * to the Tinker loader, which creates that class and passes the lifecycle to it.
 */
package com.cyvenor.tv.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 应用入口：创建ProxyApp并把生命周期交给它，补丁由热修复层加载
 */
public class TvApplication extends TinkerApplication {

    /**
     * 加载dex、so与资源补丁
     */
    private static final int TINKER_ENABLE_ALL = 7;

    public TvApplication() {
        // The class is named as a string, so renaming or moving ProxyApp is not caught by the
        // compiler and breaks startup.
        super(TINKER_ENABLE_ALL, "com.cyvenor.tv.app.ProxyApp");
    }
}
