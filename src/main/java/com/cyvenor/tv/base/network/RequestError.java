/*
 * Describes a failed request: a numeric error type, the HTTP status code, a cause text, timing,
 * and request and response fields that other code fills in through setters. fromVolleyError sorts
 * a VolleyError into one of the ERROR_TYPE constants. getErrorDescription maps that type to a
 * localized message read once from the app resources when the class loads.
 */
package com.cyvenor.tv.base.network;

import android.content.res.Resources;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cyvenor.tv.base.core.AppContext;

public class RequestError {

    /**
     * 网络异常 2
     */
    public final static int ERROR_TYPE_NETWORK = 2;
    /**
     * 超时 3
     */
    public final static int ERROR_TYPE_TIMEOUT = 3;
    /**
     * 服务器异常 4
     */
    public final static int ERROR_TYPE_SERVER = 4;
    /**
     * 客户端异常 5
     */
    public final static int ERROR_TYPE_CLIENT = 5;
    /**
     * 权限异常 6
     */
    public final static int ERROR_TYPE_AUTH = 6;
    /**
     * 数据解析异常 1
     */
    public final static int ERROR_TYPE_PARSE = 1;

    /**
     * 网络未打开 7
     */
    public final static int ERROR_TYPE_NO_CONNECT = 7;
    /**
     * 未知异常 -1
     */
    public final static int ERROR_TYPE_UNKNOWN = -1;

    /**
     * All eight texts are read from AppContext's resources during class initialization. AppContext
     * must therefore already hold a context when RequestError is first touched, and the texts stay
     * in the locale active at that moment.
     */
    private final static String networkErrorText = AppContext.getContext().getResources().getString(
            R.string.lib_network_network_exception); // 网络异常

    private final static String serverErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_sever_exception); // 服务器异常

    private final static String clientErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_client_exception); // 客户端异常

    private final static String authErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_auth_exception); // 权限异常

    private final static String unknownErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_un_know_exception);// 未知异常

    private final static String parseErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_data_parse_exception);// 解析异常

    private final static String timeoutErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_timeout_exception);// 超时

    private final static String noConnectionErrorText = AppContext.getContext().getResources()
            .getString(R.string.lib_network_no_connect_exception); // 网络未打开



    /**
     * 错误码.
     */
    private int statusCode;

    /**
     * 错误的类型.
     */
    private int errorType = -1;

    /**
     * 错误的描述.
     */
    private String errorMessage;

    /**
     * 错误的详细信息.
     */
    private String detail;

    /**
     * Copied from the VolleyError; its setter is package-private, so only this package fills it.
     */
    private long networkTimeMs;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParameter getParameter() {
        return parameter;
    }

    public void setParameter(RequestParameter parameter) {
        this.parameter = parameter;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Package-private, so classes in this package can set url and parameter directly as well as
     * through the setters.
     */
    String url;
    RequestParameter parameter;
    private String responseBody;
    private String responseHeader;

    private String requestId;
    private String traceId;
    private String extra;
    /**
     * 上报时与页面浏览对齐的来源信息
     */
    private String fpa;
    private String fpid;
    private String fpn;

    /**
     * Leaves statusCode at 0 and errorType at -1 (unknown) until they are set.
     */
    public RequestError(){

    }

    /**
     * 获取errorType对应的描述.
     * 
     * @return ErrorDescription
     */
    public String getErrorDescription() {
        String errorDescription = null;
        // Each type constant picks its text, and -1 or any unlisted value falls to the unknown
        // text; for example, errorType 5 gives the client-exception text and 42 gives the unknown
        // one.
        switch (errorType) {
        case ERROR_TYPE_NO_CONNECT:
            errorDescription = noConnectionErrorText;
            break;
        case ERROR_TYPE_TIMEOUT:
            errorDescription = timeoutErrorText;
            break;
        case ERROR_TYPE_PARSE:
            errorDescription = parseErrorText;
            break;
        case ERROR_TYPE_AUTH:
            errorDescription = authErrorText;
            break;
        case ERROR_TYPE_CLIENT:
            errorDescription = clientErrorText;
            break;
        case ERROR_TYPE_SERVER:
            errorDescription = serverErrorText;
            break;
        case ERROR_TYPE_NETWORK:
            errorDescription = networkErrorText;
            break;
        //其他异常
        case ERROR_TYPE_UNKNOWN:
        default:
            errorDescription = unknownErrorText;
            break;
        }
        return errorDescription;
    }


    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public String getFpn() {
        return fpn;
    }

    public void setFpn(String fpn) {
        this.fpn = fpn;
    }

    /**
     * 从 VolleyError 中获取 Error Type
     *
     * @param error Volley 返回的错误
     * @return RequestError
     */
    public static RequestError fromVolleyError(VolleyError error) {
        // A null error returns this object untouched: statusCode 0, errorType -1 and no detail.
        RequestError requestError = new RequestError();
        if (error != null) {
            // Every branch below reassigns it, so this starting value is never the result.
            int tempType = RequestError.ERROR_TYPE_PARSE;

            // The status code is set only when a network response came back; otherwise it stays 0.
            if(error.networkResponse != null){
                requestError.setStatusCode(error.networkResponse.statusCode);
            }

            // The checks run in order and the first match wins, so an error that is both a
            // NoConnectionError and a NetworkError is reported as 7, not 2.
            if (error instanceof NoConnectionError) {
                tempType = RequestError.ERROR_TYPE_NO_CONNECT;
            } else if (error instanceof TimeoutError) {
                tempType = RequestError.ERROR_TYPE_TIMEOUT;
            } else if (error instanceof ClientError) {
                tempType = RequestError.ERROR_TYPE_CLIENT;
            } else if (error instanceof ServerError) {
                tempType = RequestError.ERROR_TYPE_SERVER;
            } else if (error instanceof AuthFailureError) {
                tempType = RequestError.ERROR_TYPE_AUTH;
            } else if (error instanceof ParseError) {
                tempType = RequestError.ERROR_TYPE_PARSE;
            } else if (error instanceof NetworkError) {
                tempType = RequestError.ERROR_TYPE_NETWORK;
            } else if(error.isDataParserException()){
                tempType = ERROR_TYPE_PARSE;
            } else
            {
                tempType = ERROR_TYPE_UNKNOWN;
            }
            // Detail holds the cause's text, or the error's own text when there is no cause.
            requestError.setDetail(getCauseMessage(error));
            requestError.setErrorType(tempType);
            requestError.setNetworkTimeMs(error.getNetworkTimeMs());
        }

        return requestError;
    }

    /**
     * Returns "" for null, e.toString() when there is no cause, and the cause's toString()
     * otherwise; only one level of cause is unwrapped.
     */
    public static String getCauseMessage(Exception e) {
        if(e == null){
            return "";
        }else if(e.getCause() == null) {
            return e.toString();
        }else{
            return e.getCause().toString();
        }
    }


    @Override
    public String toString() {
        // Shows only statusCode and errorType; the message, URL and other fields are left out.
        return "ErrorObject{" +
                "statusCode=" + statusCode +
                ", errorType=" + errorType +
                '}';
    }
}
