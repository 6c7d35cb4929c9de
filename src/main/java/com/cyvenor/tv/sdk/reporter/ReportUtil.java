/*
 * Static helpers that assemble report fields for failed requests: a request URL carrying its query
 * for POST calls, the text of an exception's cause, a yyyyMMddHHmmss timestamp, and a URL's host
 * with an optional port. The three buildReportUrl overloads differ only in which getters of their
 * error type feed appendParams.
 */
package com.cyvenor.tv.sdk.reporter;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.ServerErrorObject;

import java.net.URL;

/**
 * 错误上报帮助类
 */
public final class ReportUtil {

    /**
     * 生成接口上报的url
     *
     * @param serverErrorObject 错误异常
     */
    public static String buildReportUrl(ServerErrorObject serverErrorObject) {
        // Each buildReportUrl overload returns null for a null argument instead of throwing.
        if (null == serverErrorObject) {
            return null;
        }
        return appendParams(serverErrorObject.getRequestUrl(),
                serverErrorObject.getRequestMethod(),
                serverErrorObject.getRequestParam());
    }

    /**
     * 生成接口上报的url
     *
     * @param requestError 错误异常
     */
    public static String buildReportUrl(RequestError requestError) {
        if (null == requestError) {
            return null;
        }
        return appendParams(requestError.getUrl(),
                requestError.getErrorMessage(),
                requestError.getParameter());
    }

    /**
     * 生成接口上报的url
     *
     * @param result 网络请求结果
     */
    public static String buildReportUrl(NetworkResult result) {
        if (null == result) {
            return null;
        }
        // The query is appended only for a "post" request.
        return appendParams(result.getRequestUrl(), result.getRequestMethod(), result.getParameter());
    }

    /**
     * 将参数添加到url
     */
    public static String appendParams(String url, String responseMessage, RequestParameter parameter) {
        if ("post".equals(responseMessage) && parameter != null
                && !StringUtils.isEmpty(parameter.buildParameter())) {
            return url + "?" + parameter.buildParameter();
        }
        return url;
    }

    /**
     * 上报异常原因
     *
     * @param exception 异常
     */
    public static String getCauseMessage(Exception exception) {
        if (null == exception) {
            return null;
        }

        // Only the cause is reported. An exception without a cause yields null even when it has
        // its own message; otherwise the result is the cause's toString, its class name plus
        // message.
        Throwable cause = exception.getCause();
        if (null == exception.getCause()) {
            return null;
        }

        return cause.toString();
    }

    /**
     * 获取时间戳
     *
     * @return 时间：yyyyMMddHHmmss
     */
    public static String getTimestamp() {
        // The clock is read once, so the 8-digit date part and the 6-digit time part describe the
        // same instant and join into 14 characters.
        long now = TimeUtil.now();
        return TimeUtil.formatTime(now, "yyyyMMdd") + TimeUtil.formatTime(now, "HHmmss");
    }


    /**
     * 获取URL中的host地址
     */
    public static String getHost(String url) {
        return getHost(url, true);
    }

    /**
     * 获取URL的host地址
     * 源地址允许的格式：
     * protocol://ip:port
     * protocol://ip:port/path?param=value...
     *
     * @param url         源地址
     * @param needIfPort  是否需要端口，true(需要端口)，false(不需要端口)
     */
    public static String getHost(String url, boolean needIfPort) {
        String host = "";
        if (StringUtils.isEmpty(url)) {
            return host;
        }

        host = url;
        try {
            URL netUrl = new URL(url);
            host = netUrl.getHost();
            if (needIfPort) {
                // add port info
                int port = netUrl.getPort();
                // 端口号为80时无需再添加端口
                if (port != -1 && port != 80) {
                    host += ":" + port;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("ReportUtil", "getHost url: " + url + ", host: " + host);
            host = "";
        }

        return host;
    }
}
