/*
 * Network backend that sends a BaseRequest as a MIME multipart request through the MultipartVolley
 * queue. startRequest prepares a Volley request, queues it and records it in requestMap;
 * createRequest builds that request as a MultipartRequest from the parameter's parts. Responses go
 * through postResponse or deliverResponse, depending on whether the request has a main-thread
 * handler, and errors go through deliverError.
 */
package com.cyvenor.tv.base.network;

import com.android.internal.http.multipart.Part;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.multipart.MultipartParams;
import com.cyvenor.tv.base.network.multipart.MultipartRequest;
import com.cyvenor.tv.base.network.multipart.MultipartVolley;

import java.util.List;

/**
 * 使用 mime Multipart 方式的 VolleyImpl
 */
public class MultipartVolleyImpl extends BaseNetwork {

    static {
        // Starts the shared queue once, when the class is first initialized and before any request
        // is added.
        MultipartVolley.getRequestQueue().start();
    }

    @Override
    public void startRequest(BaseRequest request) {
        if (null != request) {
            Request netWorkRequest = prepareRequest(request);
            // If preparation yields null, the request is neither queued nor recorded.
            if(netWorkRequest != null){
                MultipartVolley.getRequestQueue().add(netWorkRequest);
                requestMap.put(request, netWorkRequest);
            }
        }
    }

    @Override
    protected <V> Request createRequest(BaseRequest<V> baseRequest) {
        return createMultipartRequest(baseRequest);
    }

    @SuppressWarnings("unchecked")
    private <V> Request createMultipartRequest(final BaseRequest<V> request) {
        String requestUrl = request.getRequestUrl();
        final TaskCallback<V> task = (TaskCallback<V>) request.getTaskCallback();
        // The parameter must be a non-null MultipartParams: it is cast here, and combinePartParams
        // is called on it without a check.
        final MultipartParams parameter = (MultipartParams) request.getParameter();

        logMessage("MultPartNetWorkVolleyImpl", "requestID:" + request.hashCode() + ","
                + "request method: Part post" + ",requestUrl:" + requestUrl);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                // Requests built without a main-looper handler get the response delivered directly
                // instead of posted.
                if (request.mHandler != null) {
                    postResponse(request, task, response);
                } else {
                    deliverResponse(request, task, response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(request, task, error);
            }
        };
        List<Part> parts = parameter.combinePartParams();
        // The parts list is copied into an array sized to its length.
        MultipartRequest multipartRequest = new MultipartRequest(requestUrl,
                parts.toArray(new Part[parts.size()]), responseListener, errorListener);

        return multipartRequest;
    }


    @Override
    public void removeCache(BaseRequest request) {
        // Removes the cache entry keyed by the request's built URL from the multipart queue's
        // cache.
        MultipartVolley.getRequestQueue().getCache().remove(request.getRequestUrl());
    }

    @Override
    public void logMessage(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
