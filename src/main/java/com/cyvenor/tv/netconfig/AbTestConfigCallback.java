/*
 * Answers config sync requests for the AB-test tag by sending an ABTestRequest and passing the
 * result back through a SyncResultCallback. request picks the load by tag, and loadAbTest wires
 * the request's callback to notifySuccess, which hands back the model's abt string, or to
 * notifyFailure, which gives the caller false with null and then reports the error. When the
 * server replies without data, buildErrorObject describes that reply for the error report.
 */
package com.cyvenor.tv.netconfig;

import com.cyvenor.tv.adapter.config.api.ConfigRequestCallback;
import com.cyvenor.tv.adapter.config.api.ConfigSyncReqTag;
import com.cyvenor.tv.adapter.config.api.SyncResultCallback;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.netconfig.bean.ABTestModel;
import com.cyvenor.tv.netconfig.params.AbTestParams;
import com.cyvenor.tv.netconfig.request.ABTestRequest;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

/**
 * 实现功能:AB测试
 */

public class AbTestConfigCallback implements ConfigRequestCallback {

    @Override
    public void request(ConfigSyncReqTag tag, final SyncResultCallback callback) {
        // A null callback makes the call a no-op, so no request is sent when nobody could receive
        // the result.
        if (null == callback) {
            return;
        }

        switch (tag) {
            case TAG_AB_TEST:
                loadAbTest(callback);
                break;
            // Other tags are ignored and their callback is never called.
            default:
                break;
        }
    }

    private void loadAbTest(final SyncResultCallback<String> callback) {
        AbTestParams abTestParams = new AbTestParams();
        ABTestRequest abTestReq = new ABTestRequest(new TaskCallback<ABTestModel>() {
            @Override
            public void onSuccess(NetworkResult<ABTestModel> data) {
                // A reply with no body counts as a failure and reports an error object built from
                // the response, while a transport failure passes the RequestError and no error
                // object.
                if (data.getData() != null) {
                    notifySuccess(callback, data.getData());
                } else {
                    notifyFailure(callback, buildErrorObject(data), null);
                }
            }

            @Override
            public void onFailure(RequestError error, String errorMessage) {
                notifyFailure(callback, null, error);
            }
        }, abTestParams);
        abTestReq.execute();
    }

    private void notifySuccess(SyncResultCallback<String> callback, ABTestModel abtGot) {
        callback.onResult(true, abtGot.getAbt());

    }

    private void notifyFailure(SyncResultCallback<String> callback, ServerErrorObject errorObject, RequestError requestError) {
        // The caller is told before the report is sent.
        callback.onResult(false, null);
        ErrorReporter.getInstance().reportServerError("", requestError, errorObject);
    }

    @SuppressWarnings("rawtypes")
    private ServerErrorObject buildErrorObject(NetworkResult networkResult) {
        ServerErrorObject.Builder serverErrorObjectBuilder = new ServerErrorObject.Builder();
        serverErrorObjectBuilder.buildTraceId(networkResult.getTraceId());
        serverErrorObjectBuilder.buildRequestUrl(networkResult.getRequestUrl());
        serverErrorObjectBuilder.buildRequestMethod("post");
        // The same fixed code is used as the error code and as the key for the message text.
        serverErrorObjectBuilder.buildErrorCode("2010204");
        serverErrorObjectBuilder.buildErrorMessage(ErrorDialogUtils.getErrorMessage("2010204"));
        if (networkResult != null) {
            serverErrorObjectBuilder.buildResponse(networkResult.getResponseBody());
        }
        return serverErrorObjectBuilder.build();
    }


}
