/*
 * Runs BaseRequest objects through one shared Volley queue, which is started once when the class
 * is loaded. startRequest drops null requests, lets the inherited prepareRequest build a Volley
 * request and queues it unless that returns null. buildRequest always builds a POST StringRequest.
 * Successful responses go straight to deliverResponse when the request has no handler and to
 * postResponse otherwise, and errors go to deliverError.
 */
package com.cyvenor.tv.base.network;

import com.android.volley.AuthFailureError;
import com.android.volley.ReportVolleyWrapper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

public class VolleyNetwork extends BaseNetwork {

    static {
        // initialize volley Queue
        ReportVolleyWrapper.getRequestQueue().start();
    }

    @Override
    public void startRequest(final BaseRequest request) {
        if (null == request) {
            return;
        }
        // A null result here means nothing is queued and this method fires no callback.
        Request volleyRequest = prepareRequest(request);
        if (null == volleyRequest) {
            return;
        }
        ReportVolleyWrapper.getRequestQueue().add(volleyRequest);
    }

    @Override
    <V> Request buildRequest(final String url, final BaseRequest<V> request) {
        final TaskCallback<V> callback = request.getTaskCallback();
        final RequestParameter parameter = request.getParameter();

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(Response<String> response) {
                boolean noHandler = request.mHandler == null;
                if (noHandler) {
                    deliverResponse(request, callback, response);
                } else {
                    postResponse(request, callback, response);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(request, callback, error);
            }
        };
        StringRequest r = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                String params = null;
                byte[] paramBytes = null;
                if (parameter != null) {
                    params = parameter.buildParameter();
                    // The request's hash code serves as its id in the log, together with the URL
                    // and the parameters.
                    logMessage("ReportNetWorkVolleyImpl", "requestID:" + request.hashCode() + ",request method: POST"
                            + " ,requestUrl:" + url + " , params:" + params);
                    if (!StringUtils.isStringEmpty(params)) {
                        try {
                            paramBytes = params.getBytes(getParamsEncoding());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return paramBytes;

            }
        };
        return r;

    }

    @Override
    public void logMessage(String logTag, String logMsg) {
        Logger.d(logTag, logMsg);
    }
}
