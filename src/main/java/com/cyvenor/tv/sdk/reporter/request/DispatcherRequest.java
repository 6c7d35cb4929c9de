/*
 * Dispatched request that sends the given parameters to a fixed dispatcher URL unless a host is
 * supplied; the response is not parsed.
 */
package com.cyvenor.tv.sdk.reporter.request;

import com.cyvenor.tv.base.network.DispatchedRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;

public class DispatcherRequest extends DispatchedRequest
{
    private String url = "http://ott.v1.data.example/dispatcher.do";

    public DispatcherRequest(TaskCallback callback, RequestParameter params)
    {
        super(callback,params);
    }

    /**
     * The host replaces the whole URL after the shared constructor has run.
     */
    public DispatcherRequest(String host,TaskCallback callback, RequestParameter params) {
        this(callback,params);
        url = host;
    }

    @Override
    public Object parseData(String jsonStr)
    {
        // Always returns null, so no parsed object is produced from the response.
        return null;
    }

    @Override
    public String getRequestPath()
    {
        return url;
    }
}
