/*
 * Single dispatch point for report parameters: a BaseParams goes through ReportManager, while any
 * other RequestParameter is sent as a DispatcherRequest whose outcome is ignored. send() always
 * posts, and sendInternal() lets callers choose GET or POST.
 */
package com.cyvenor.tv.live.report;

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

    public static ReportSender instance;

    private ReportSender() {
    }

    /**
     * synchronized, so concurrent first calls still create only one sender.
     */
    public static synchronized ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    public void send(String url, RequestParameter params) {
        sendInternal(url, params, true);
    }

    public void sendInternal(String url, RequestParameter params, boolean isPost) {
        // An empty URL or null parameters are dropped without any error.
        if (StringUtils.isEmpty(url) || params == null) {
            return;
        }
        if (params instanceof BaseParams) {
            if (isPost) {
                ReportManager.getInstance().send(url, (BaseParams) params, true);
            } else {
                ReportManager.getInstance().get(url, (BaseParams) params);
            }
        } else {
            // Both callbacks are empty, so neither success nor failure of this request reaches the
            // caller.
            DispatcherRequest dispatcherRequest = new DispatcherRequest(url, new TaskCallback() {
                @Override
                public void onSuccess(NetworkResult result) {
                }

                @Override
                public void onFailure(RequestError error, String code) {
                }
            }, params);
            dispatcherRequest.execute(isPost ? BaseRequest.HttpMethod.POST : BaseRequest.HttpMethod.GET, false);
        }
    }

}
