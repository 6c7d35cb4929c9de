/*
 * Sends one report to a URL, choosing the transport by parameter type. For a BaseParams, POST uses
 * ReportManager.send and otherwise ReportManager.get is used. Any other RequestParameter goes
 * through a DispatcherRequest with the matching HTTP method and callbacks that do nothing.
 * sendReport defaults to POST, and getInstance lazily creates one shared instance under
 * synchronization.
 */
package com.cyvenor.tv.channel.report;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;

public class ReportSender {

    public static ReportSender instance = null;

    public static synchronized ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    private ReportSender() {

    }

    public void sendReport(String url, RequestParameter parameter) {
        this.sendReportWithMethod(url, parameter, true);
    }

    public void sendReportWithMethod(final String url, RequestParameter parameter,
            boolean usePost) {
        // An empty URL or a null parameter sends nothing and reports no error to the caller.
        if (StringUtils.isEmpty(url) || null == parameter) {
            return;
        }

        // The BaseParams check comes first, so such parameters never reach DispatcherRequest,
        // whatever the value of usePost.
        if (parameter instanceof BaseParams) {
            if (usePost) {
                ReportManager.getInstance().send(url, (BaseParams) parameter, true);
            } else {
                ReportManager.getInstance().get(url, (BaseParams) parameter);
            }
            return;
        }

        // Outcomes are ignored. usePost true selects POST and false selects GET.
        new DispatcherRequest(url, new TaskCallback() {

            @Override
            public void onSuccess(NetworkResult result) {
            }

            @Override
            public void onFailure(RequestError error, String errorMsg) {
            }
        }, parameter).execute(usePost ? HttpMethod.POST : HttpMethod.GET, false);
    }
}
