/*
 * Sink for hotfix events and errors. An error arrives either as a message string or as a parameter
 * map.
 */
package com.cyvenor.nunai.hotfix.reporter;

import java.util.Map;

/**
 * 热修复事件与错误的上报出口，由应用实现
 */
public interface IHotFixReporter {

    void onEventReport(String url, Map<String, String> params);

    void onErrorReport(String err, String msg);

    void onErrorReport(String err, Map<String, String> params);
}
