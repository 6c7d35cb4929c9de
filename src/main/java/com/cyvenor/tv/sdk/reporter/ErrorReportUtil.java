/*
 * Turns a NetworkResult from a finished request into a ServerErrorObject and hands it to the
 * ErrorReporter singleton. reportIfFailed chooses one of two paths: no data means a network
 * failure, and a url field other than "0" means a response error. Both paths run through
 * reportResponseError, reportCodedError and reportErrorDetails, which builds the object and calls
 * reportServerError with no RequestError. The builders copy the request method, URL, parameters,
 * trace id and response body from the result, and add fpn, fpid and fpa read from DeviceInfo.
 */
package com.cyvenor.tv.sdk.reporter;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.ServerErrorObject;

/**
 * 用于在接口请求后上报请求错误。
 */
public class ErrorReportUtil {

    /**
     * 如果请求失败，会自动上报错误信息
     *
     * @param result 请求结果
     */
    public static boolean reportIfFailed(String pageName, NetworkResult result) {
        // Starts false, so a null result counts as not failed and nothing is reported.
        boolean bIsFailed = false;
        if (result != null) {
            // Missing data takes the network-failure path, which overwrites the result's url field
            // with "-1" before reporting.
            if (result.getData() == null) {
                reportNetworkFailure(pageName, result);
                bIsFailed = true;
            } else {
                // With data present, the url field is compared with "0", and any other value, null
                // included, is reported. Example: url "0" returns false with no report; url "5001"
                // reports and returns true.
                if (!"0".equals(result.getUrl())) {
                    reportResponseError(pageName, result);
                    bIsFailed = true;
                }
            }
        }
        return bIsFailed;
    }

    /**
     * 上报网络连接/中断错误，自动使用错误码 -1
     */
    public static void reportNetworkFailure(String pageName, NetworkResult errorObject) {
        if (errorObject != null) {
            // This changes the caller's result: afterwards getUrl() returns "-1", and that value
            // travels on as the error code.
            errorObject.setUrl("-1");
            reportResponseError(pageName, errorObject);
        }
    }

    /**
     * 上报响应错误，自动使用错误码 2010204.
     *
     * @param pageName 页面标识符
     * @param object   网络请求的回调错误
     */
    public static void reportResponseError(String pageName, NetworkResult object) {
        if (object != null) {
            // The result's url value becomes the error code and its content type becomes the
            // message.
            reportCodedError(pageName, object.getUrl(), object.getContentType(), object);
        }
    }

    /**
     * 使用此接口上报错误，需传递错误代码。
     *
     * @param pageName 页面标识符
     */
    public static void reportCodedError(String pageName, String errorCode, String errorMessage, NetworkResult error) {
        if (error != null) {
            // The client code is fixed to "2010204" here, and the errorCode argument becomes the
            // server code.
            reportErrorDetails(pageName, "2010204", errorCode, errorMessage, error);
        }
    }

    /**
     * 使用此接口上报错误，需传递错误代码。
     *
     * @param pageName 页面标识符
     */
    public static void reportCodedError(String pageName, String errorCode, NetworkResult object) {
        if (object != null) {
            // In this overload the caller's errorCode is the client code, while the url and
            // content type fill the server code and message.
            reportErrorDetails(pageName, errorCode, object.getUrl(), object.getContentType(), object);
        }
    }

    /**
     * 使用此接口上报错误，需传递服务端返回错误代码/错误信息。
     *
     * @param inner      客户端错误代码
     * @param serverCode 服务端错误代码
     * @param message    服务端错误信息
     */
    public static void reportErrorDetails(String pageName, String inner, String serverCode, String message, NetworkResult error) {
        if (error != null) {
            ServerErrorObject errorObj = buildErrorObject(inner, serverCode, message, error);
            // Passing null for the RequestError sends reportServerError down its server-object
            // branch, which reports at once without a network check.
            ErrorReporter.getInstance().reportServerError(pageName, null, errorObj);
        }
    }

    /**
     * 构建错误对象，错误信息为空
     *
     * @return ServerErrorObject 对象
     */
    public static ServerErrorObject buildErrorObject(String inner, String serverCode,
                                                     NetworkResult result) {
        // Stays null when result is null, so callers of this overload must check the return value.
        ServerErrorObject errorObject = null;
        if (result != null) {
            // The request method, URL and trace id are the result's own.
            errorObject = buildServerError(inner, serverCode, "",
                    result.getRequestMethod(), result.getRequestUrl(), result.getParameter(),
                    result.getTraceId());
            // The response body is set after building because buildServerError takes no parameter
            // for it.
            errorObject.setResponse(result.getResponseBody());
        }
        return errorObject;
    }

    /**
     * 构建错误对象
     *
     * @return ServerErrorObject 对象
     */
    public static ServerErrorObject buildErrorObject(String inner, String serverCode,
                                                     String errorMessage, NetworkResult result) {
        ServerErrorObject errorObject = null;
        if (result != null) {
            errorObject = buildServerError(inner, serverCode, errorMessage,
                    result.getRequestMethod(), result.getRequestUrl(), result.getParameter(),
                    result.getTraceId());
            errorObject.setResponse(result.getResponseBody());
        }
        return errorObject;
    }

    /**
     * 构建服务端返回的错误对象
     *
     * @return ServerErrorObject 对象
     */
    public static ServerErrorObject buildServerError(String inner, String serverCode,
                                                     String errorMessage, String requestMethod, String requestUrl,
                                                     RequestParameter params, String errorId) {
        // The three device values are read from the DeviceInfo singleton at each call, not cached
        // here.
        return buildServerError(inner, serverCode, errorMessage, requestMethod, requestUrl, params,
                errorId, DeviceInfo.getInstance().getFpn(),
                DeviceInfo.getInstance().getFpid(),
                DeviceInfo.getInstance().getFpa());
    }

    /**
     * 构建服务端返回的错误对象
     *
     * @return ServerErrorObject 对象
     */
    public static ServerErrorObject buildServerError(String inner, String serverCode,
                                                     String errorMessage, String requestMethod, String requestUrl,
                                                     RequestParameter params, String errorId, String fpn, String fpid, String fpa) {
        // inner becomes the builder's error code, serverCode the server code and errorId the trace
        // id.
        ServerErrorObject.Builder cBuilder = new ServerErrorObject.Builder();
        cBuilder.buildServerCode(serverCode);
        cBuilder.buildErrorCode(inner);
        cBuilder.buildErrorMessage(errorMessage);
        cBuilder.buildRequestMethod(requestMethod);
        cBuilder.buildRquestParam(params);
        cBuilder.buildRequestUrl(requestUrl);
        cBuilder.buildTraceId(errorId);
        cBuilder.buildFpid(fpid);
        cBuilder.buildFpn(fpn);
        cBuilder.buildFpa(fpa);
        return cBuilder.build();
    }
}
