/*
 * Keeps one process-wide ProxyApp reference in a static field: ProxyApp.onCreate registers itself
 * through initApplication, which sets it only the first time, while setApplication replaces it
 * unconditionally and rejects null. getApplication throws NullPointerException until one of them
 * has run.
 */
package com.cyvenor.tv.app;

/**
 * Context持有类
 */

public class AppContextHolder {
    private static ProxyApp application;

    /**
     * 初始化ApplicationContext
     *
     * @param applicationContext ApplicationContext
     */
    public static void initApplication(ProxyApp applicationContext) {
        if (application == null) {
            setApplication(applicationContext);
        }
    }

    /**
     * 设置全局ApplicationContext
     *
     * @param context ApplicationContext
     */
    public static void setApplication(ProxyApp context) {
        if (context == null) {
            throw new NullPointerException("Can not use null initialized application context");
        }
        application = context;
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    public static ProxyApp getApplication() {
        if (application == null) {
            throw new NullPointerException("Global application uninitialized");
        }
        return application;
    }
}
