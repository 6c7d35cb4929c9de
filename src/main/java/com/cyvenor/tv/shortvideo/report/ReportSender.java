/*
 * Sends a report to a URL, picking the path from the parameter type. BaseParams go through
 * ReportManager, and any other RequestParameter goes through a DispatcherRequest whose result is
 * ignored. The class is a lazily created singleton. report always uses POST, and reportWithMode
 * lets the caller choose POST or GET.
 */
package com.cyvenor.tv.shortvideo.report;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;

public class ReportSender {
    private static ReportSender instance = null;

    private ReportSender() {
    }

    /**
     * The method is synchronized on the class, so two threads calling it at the same time before
     * the first call still get one shared instance.
     */
    public synchronized static ReportSender getInstance() {
        if (null == instance) {
            instance = new ReportSender();
        }
        return instance;
    }


    public void report(String url, RequestParameter params) {
        reportWithMode(url, params, true);
    }

    public void reportWithMode(String url, RequestParameter params, boolean isPost) {
        // An empty URL or null parameters drop the report silently, and no request is built.
        if (StringUtils.isEmpty(url) || null == params) {
            return;
        }

        // For BaseParams, POST goes through ReportManager.send with the flag true, and GET goes
        // through ReportManager.get.
        if (params instanceof BaseParams) {
            if (isPost) {
                ReportManager.getInstance().send(url, (BaseParams) params, true);
            } else {
                ReportManager.getInstance().get(url, (BaseParams) params);
            }
        } else {
            // Both callback methods are empty, so success and failure of this request are both
            // ignored by the caller.
            DispatcherRequest request = new DispatcherRequest(url, new TaskCallback() {
                @Override public void onFailure(RequestError error, String message) {
                }

                @Override public void onSuccess(NetworkResult result) {
                }


            }, params);
            // isPost picks the HTTP method, and the second argument false is passed through as
            // given.
            request.execute(isPost ? BaseRequest.HttpMethod.POST : BaseRequest.HttpMethod.GET,
                    false);
        }

    }
}
