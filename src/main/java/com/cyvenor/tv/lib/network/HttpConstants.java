/*
 * The address array is computed once when the class loads, so tv.api.base must be set before this
 * class is first used.
 */
package com.cyvenor.tv.lib.network;

/**
 * 网络常量
 */
public final class HttpConstants {

    /**
     * 启动时拉取配置（getConfig）的地址，第一个为主地址，其余依次重试。
     * 系统属性 tv.api.base（以逗号分隔、以 "/" 结尾的地址）可替换这些地址，例如指向本机的替身服务器。
     */
    public static final String[] BASE_URL = System.getProperty("tv.api.base",
            "http://api1.tvservice.example/,http://api2.tvservice.example/").split(",");

    private HttpConstants() {
    }
}
