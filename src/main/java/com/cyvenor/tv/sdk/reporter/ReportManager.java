/*
 * Singleton that sends report parameters to a URL, either as request parameters through
 * DispatcherRequest or as a JSON body through ReportJsonHttpUtil. get and report use GET. send
 * chooses between a JSON post and a POST DispatcherRequest by its flag, and both postParams
 * overloads post JSON.
 */
package com.cyvenor.tv.sdk.reporter;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ReportJsonHttpUtil;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;

import java.util.HashMap;

/**
 * 数据上报
 */
public class ReportManager {
    public static ReportManager instance;

    private ReportManager() {
    }

    public synchronized static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void get(String url, BaseParams entity) {
        request(url, entity, BaseRequest.HttpMethod.GET);
    }

    /**
     * Same as get, so reports go out as GET requests.
     */
    public void report(String url, BaseParams entity) {
        get(url, entity);
    }

    public void request(final String url, final BaseParams param, final BaseRequest.HttpMethod httpMethod) {
        // An empty URL or a null param drops the report without any notice.
        if (StringUtils.isEmpty(url) || param == null) {
            return;
        }
        // Both callbacks are empty, so this class ignores the success or failure of these
        // requests.
        TaskCallback taskCallback = new TaskCallback() {
            @Override
            public void onSuccess(NetworkResult networkResult) {

            }

            @Override
            public void onFailure(RequestError error, String msg) {

            }

        };
        DispatcherRequest dispatcherRequest = new DispatcherRequest(url, taskCallback, param);
        dispatcherRequest.execute(httpMethod, false);
    }

    /**
     * With isPostData true the entity is sent as JSON; with false it goes through
     * DispatcherRequest as POST.
     */
    public void send(String url, BaseParams entity, boolean isPostData) {
        if (isPostData) {
            ReportJsonHttpUtil.doPost(url, entity);
        } else {
            request(url, entity, BaseRequest.HttpMethod.POST);
        }
    }

    public void postParams(String url, HashMap<String, Object> params) {
        ReportJsonHttpUtil.doPost(url, params);
    }

    /**
     * Posts built report params (their combineParams() result) as JSON.
     */
    public void postParams(String url, RequestParameter params) {
        ReportJsonHttpUtil.doPost(url, params);
    }
}
