/*
 * Dispatches a report request with the caller's parameters to a path given at construction, and
 * discards any response by parsing it to null.
 */
package com.cyvenor.tv.sdk.ad.report.event;

import com.cyvenor.tv.base.network.DispatchedRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;

public class CdnReportRequest extends DispatchedRequest {
    private String requestPath;

    public CdnReportRequest(String path, TaskCallback callback, RequestParameter parameter) {
        this(callback, parameter);
        // The path is stored after the parent constructor has run, and the two-argument
        // constructor leaves it null.
        requestPath = path;
    }

    public CdnReportRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public Object parseData(String data) {
        // The response body is ignored; CdnAdDataReporter also passes no callback.
        return null;
    }

    @Override
    public String getRequestPath() {
        return requestPath;
    }
}
