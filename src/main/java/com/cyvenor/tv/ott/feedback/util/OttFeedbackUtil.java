/*
 * Static helpers for the feedback screens: a page-view report, the mapping from a category bean to
 * the question list for the second page, and the handling of server errors. A server error built
 * from a response is reported and shown as a dialog in a single call. Every report goes through
 * reportError, which writes the static fpn, fpa and fpid values onto the error. Those fields are
 * shared by all callers and must be set before an error occurs, otherwise null is sent.
 */
package com.cyvenor.tv.ott.feedback.util;

import android.app.Activity;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.ott.feedback.data.OttFeedbackInfo;
import com.cyvenor.tv.ott.feedback.jump.OttFeedbackS2JumpParams;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

import java.util.ArrayList;
import java.util.List;

public class OttFeedbackUtil {

    /**
     * 错误上报时附带的参数
     */
    public static String fpn;
    public static String fpa;
    public static String fpid;

    /**
     * 反馈页打开时记下的设备信息
     */
    public static String deviceId;
    public static String deviceName;
    public static String deviceType;

    /**
     * Device fpn and fpid come from DeviceInfo, not from this class's static fields. lot is "1"
     * when playback info exists and "2" otherwise, and pageStartTime is sent as its decimal string
     * in the staytime field.
     */
    public static void reportPv(String cpn, String cpid, long pageStartTime, boolean hasPlayBackInfo) {
        Logger.d("OttFeedbackUtil", "reportPV");

        PlaybackReport.Builder reportBuilder = new PlaybackReport.Builder();

        reportBuilder.setFpn(DeviceInfo.getInstance().getFpn())
                .setFpid(DeviceInfo.getInstance().getFpid());

        reportBuilder.setCpn(cpn)
                .setCpid(cpid);

        reportBuilder.setStaytime(String.valueOf(pageStartTime))
                .setLot(hasPlayBackInfo ? "1" : "2");


        ReportManager.getInstance().postParams("http://data.report.example/dispatcher.do", reportBuilder.build());
    }

    /**
     * 用 key 和 value 构建信息对象
     *
     * @param key
     * @param value
     * @return
     */
    public static DeviceInfo.EventMessage buildCommonHeader(String key, String value) {
        // Wraps one key/value pair in an EventMessage through its builder.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setKey(key);
        builder.setValue(value);
        return builder.build();
    }

    public static List<OttFeedbackS2JumpParams.QuestionDetail> toQuestionDetails(OttFeedbackInfo.FeedBackAllListBean feedBackAllListBean) {
        // Stays null unless there is at least one question, so a null bean or a null or empty
        // question list yields null, not an empty list.
        List<OttFeedbackS2JumpParams.QuestionDetail> questionDetailList = null;
        if (feedBackAllListBean != null) {
            List<OttFeedbackInfo.FeedBackAllListBean.FeedBackListBean> listBeans = feedBackAllListBean.getFeedBackList();
            if (listBeans != null && listBeans.size() > 0) {
                questionDetailList = new ArrayList<>();
                for (OttFeedbackInfo.FeedBackAllListBean.FeedBackListBean listBean : listBeans) {
                    // Null entries are skipped. For example, three questions with one null yield a
                    // list of two, in their original order.
                    if (listBean != null) {
                        OttFeedbackS2JumpParams.QuestionDetail detail = new OttFeedbackS2JumpParams.QuestionDetail();
                        detail.setSubType(listBean.getQuestionName());
                        detail.setSubId(listBean.getFeedBackId());
                        questionDetailList.add(detail);
                    }
                }
            }
        }
        return questionDetailList;
    }

    /**
     * 显示错误弹窗(所有错误结果均以弹窗toast形式提示)
     *
     * @param requestError
     * @param errorObject
     */
    public static void showErrorToast(RequestError requestError, ServerErrorObject errorObject) {
        // Picks the code as follows. With neither error, it uses the fallback "2010204". A request
        // error takes priority and is mapped from its error type by ReportCodes. Otherwise the
        // server's code is used, or the fallback when that code is empty.
        String errCode = "";
        if(requestError == null && errorObject == null){
            errCode = "2010204";
        } else {
            if (requestError != null) { //请求失败
                errCode = ReportCodes.getReportCode(requestError.getErrorType());
            } else { //服务端返回错误
                if (StringUtils.isEmpty(errorObject.getErrorCode())) { //错误码兼容处理
                    errCode = "2010204";
                } else {
                    errCode = errorObject.getErrorCode();
                }
            }
        }

        Activity activity = BaseActivity.getCurrentActivity();
        // With no current activity, nothing is shown.
        if (activity != null) {
            // 加入错误跳转信息
            ErrorDialog errorDialog = new ErrorDialog(activity, errCode, ErrorDialogUtils.getErrorMessage(errCode));
            ErrorDialog.ErrorJumpObject errorJumpObject = new ErrorDialog.ErrorJumpObject();
            // Jump details come from the request error when present, otherwise from the server
            // error. With neither, the dialog gets an empty jump object.
            if (requestError != null) {
                errorJumpObject.setServerUrl(requestError.getUrl());
                errorJumpObject.setRequestMethod(requestError.getErrorMessage());
                errorJumpObject.setRequestParameters(requestError.getParameter());
            } else if (errorObject != null) {
                errorJumpObject.setServerUrl(errorObject.getRequestUrl());
                errorJumpObject.setRequestMethod(errorObject.getRequestMethod());
                errorJumpObject.setRequestParameters(errorObject.getRequestParam());
            }
            errorDialog.setJumpObject(errorJumpObject);
            errorDialog.show();
        }
    }


    public static ServerErrorObject buildServerError(String url, String method,
                                                     String errorMessage, String extraInfo,
                                                     String statusCode) {
        ServerErrorObject serverError;
        ServerErrorObject.Builder errorBuilder = new ServerErrorObject.Builder();
        // Every object built here gets the fixed error code "2010204", whatever the inputs.
        errorBuilder.buildServerCode(url)
                .buildErrorCode("2010204")
                .buildErrorMessage(method)
                .buildRequestMethod(errorMessage)
                .buildRequestUrl(extraInfo)
                .buildTraceId(statusCode);

        serverError = errorBuilder.build();

        return serverError;
    }

    /**
     * For a non-null result it builds the error, attaches the raw response body, reports it under
     * "UF" and shows a dialog. For a null result it returns null and does nothing else.
     */
    public static ServerErrorObject buildServerErrorFromResponse(NetworkResult result, String url) {
        ServerErrorObject obj = null;
        if (result != null) {
            obj = buildServerError(url, result.getContentType(),
                    result.getRequestMethod(), result.getRequestUrl(), result.getTraceId());
            //拿到服务器下发的错误消息
            if (result != null) {
                obj.setResponse(result.getResponseBody());
            }

            reportError("UF", null, obj);
            showErrorToast(null, obj);

        }

        return obj;
    }

    public static String emptyIfBlank(String input) {
        // Maps null or empty input, as StringUtils.isEmpty judges it, to "" and returns any other
        // string unchanged.
        return StringUtils.isEmpty(input) ? "" : input;
    }

    /**
     * Changes the given objects before reporting: the static fpa, fpid and fpn are written onto
     * whichever errors are non-null. Both arguments are then passed to ErrorReporter, even when
     * both are null.
     */
    public static void reportError(String svc, RequestError requestError, ServerErrorObject errorObject) {
        if (requestError != null){
            requestError.setRequestId(fpa);
            //trace id字段存放fpid
            requestError.setTraceId(fpid);
            requestError.setResponseHeader(fpn);
        }

        if (errorObject != null){
            errorObject.setFpa(fpa);
            errorObject.setFpid(fpid);
            errorObject.setFpn(fpn);
        }

        ErrorReporter.getInstance().reportServerError(svc, requestError, errorObject);
    }
}
