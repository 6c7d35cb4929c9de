/*
 * Builds a new ApiPathInfo on each call, carrying the given api name and every startup address.
 */
package com.cyvenor.tv.lib.network;

import com.cyvenor.tv.adapter.config.net.model.ApiPathInfo;

import java.util.Arrays;

/**
 * 本地兜底的接口地址：配置未拉到时，各类接口都使用启动地址 {@link HttpConstants#BASE_URL}
 */
public class LocalConfigUtil {

    /**
     * apiType is not read, so every type gets the same list, primary address first; Arrays.asList
     * gives a fixed-size view over BASE_URL.
     */
    public static ApiPathInfo getApiPathInfoFromLocal(String apiType, String apiName) {
        ApiPathInfo info = new ApiPathInfo();
        info.setApiName(apiName);
        info.setUrl(Arrays.asList(HttpConstants.BASE_URL));
        return info;
    }
}
