/*
 * Fetches boot ad data from the server and passes the outcome to one result callback and to the
 * reporter. onLoaded stores the callback and sends a POST built by buildRequestInfo.
 * requestCallback parses the response text into a BootAdResult and routes it to onAdResultSuccess
 * or onAdResultFail, which tell the callback first and the reporter second. Because the callback
 * is a single field, a response to an earlier request goes to whichever callback the latest
 * onLoaded stored.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.http.GetBootAdParameter;
import com.cyvenor.tv.sdk.ad.http.GetBootAdRequest;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.http.model.BootAdResult;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

/**
 * 开屏广告Model实现类
 */
public class BootAdModelImpl implements BootAdLoadListener {
    private final String logTag = "BootAdModelImpl";
    private BootAdResultCallback listener;
    /**
     * Receives request success and error reports; the constructor requires it to be non-null.
     */
    private BootAdReporter presenterCallback;

    public BootAdModelImpl(@NonNull BootAdReporter callback) {
        presenterCallback = callback;
    }

    @Override
    public void onLoaded(BootAdResultCallback listener) {
        this.listener = listener;
        new GetBootAdRequest(requestCallback, new GetBootAdParameter(buildRequestInfo()))
                .execute(BaseRequest.HttpMethod.POST, false);
    }

    private TaskCallback<String> requestCallback = new TaskCallback<String>() {
        @Override
        public void onSuccess(NetworkResult<String> result) {
            BootAdResult entity;
            try {
                // A parse exception becomes an error object that carries its cause message, and
                // the callback gets (null, false).
                entity = JSON.parseObject(result.getData(), BootAdResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject(
                        "2010205", result.getUrl(),
                        ReportUtil.getCauseMessage(e), result);
                onAdResultFail(errorObject, null);
                return;
            }

            // Only err_code 200 counts as success; any other code is reported as text, and a null
            // entity is reported as "-1".
            if (entity == null) {
                ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject(
                        "2010204", "-1", result);
                onAdResultFail(errorObject, null);
            } else if (entity.getErr_code() != 200) {
                ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject(
                        "2010204",
                        String.valueOf(entity.getErr_code()),
                        result);
                onAdResultFail(errorObject, null);
            } else {
                // The report URL is built from the network result, not from the parsed entity.
                onAdResultSuccess(ReportUtil.buildReportUrl(result), entity);
            }
        }

        @Override
        public void onFailure(RequestError errorType, String message) {
            // Transport failures carry only the error type; the error object passed on is null.
            onAdResultFail(null, errorType);
        }
    };

    private ReqAdInfo buildRequestInfo() {

        ReqAdInfo request = new ReqAdInfo();

        ReqAdInfo.ReqDeviceInfo deviceInfo = new ReqAdInfo.ReqDeviceInfo();
        // The device and extra info objects are sent with no fields set here.
        request.setC(deviceInfo);

        ReqAdInfo.ReqExtraInfo extraInfo = new ReqAdInfo.ReqExtraInfo();
        request.setEx(extraInfo);

        ReqAdInfo.ReqAdPosInfo adPosInfo = new ReqAdInfo.ReqAdPosInfo();
        // Fixed values, so every request carries the same position info.
        adPosInfo.setP(4820);
        adPosInfo.setAid(127);
        adPosInfo.setAllowad(0);
        request.setM(adPosInfo);

        return request;
    }

    /**
     * 成功获取开屏广告数据
     */
    private void onAdResultSuccess(String url, BootAdResult result) {
        if (listener != null) {
            listener.onResult(result, true);
        }
        presenterCallback.reportBootRequestSuccess(url);
    }

    /**
     * 获取开屏广告数据失败
     */
    private void onAdResultFail(ServerErrorObject errorObject, RequestError errorType) {
        Logger.i("AdModule",
                "BootAd onGetAdResultFail. errorObject: " + errorObject + " ,errorType: "
                        + errorType);
        if (listener != null) {
            // On failure the callback gets a null result, so callers must check the flag before
            // using it.
            listener.onResult(null, false);
        }
        presenterCallback.reportBootError(errorObject, errorType);
    }
}
