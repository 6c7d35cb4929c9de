/*
 * Lazily created singleton that sends report requests through ReportManager, choosing between its
 * send and get calls.
 */
package com.cyvenor.tv.loft.vod.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;

/**
 * 播控相关的上报汇总
 *
 */
public class VodReporter {

    public static VodReporter instance;

    private VodReporter() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized VodReporter getInstance() {
        if (instance == null) {
            instance = new VodReporter();
        }
        return instance;
    }

    /**
     * 上报
     *
     * @param url 地址
     * @param params URL参数
     * @param isSend 是否以 send 方式上报
     */
    public void report(String url, BaseParams params, boolean isSend) {
        // An empty url or null params drops the report silently.
        if (StringUtils.isStringEmpty(url) || params == null) {
            return;
        }
        if (isSend) {
            ReportManager.getInstance().send(url, params, true);
        } else {
            ReportManager.getInstance().get(url, params);
        }
    }

}
