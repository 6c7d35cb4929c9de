/*
 * Picks the request for a login-related params object by its exact runtime class name and attaches
 * a shared network callback, in the same way as UserInfoTaskFactory. On success the callback uses
 * the parsed bean, or a blank instance of the type declared on the ResultCallback's class, fills
 * in the raw body and reporting fields and calls onSuccess. If no bean can be made,
 * deliverResponse turns the success into an error. Failures go to onError unchanged.
 * SystemLoginChecker.login sends the returned request only when it is not null.
 */
package com.cyvenor.tv.sdk.usercenter.system.factory;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.FactoryUserLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.IdentifyCodeBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPollingQrcodeBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPwdLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserQrConnectBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserQrConnectWeChartBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserWeChartPollingQrcodeBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.FactoryLoginRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.IdentifyCodeRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.LogoutRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.PollingQrcodeRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.PwdLoginRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.QrConnectRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.UserInfoLoginRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.WeChartPollingQrcodeRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.login.WeChartQrcodeRequest;

import java.lang.reflect.ParameterizedType;

/**
 * Holds no fields; each createTask call creates a fresh callback and request.
 */
public class UserLoginTaskFactory extends BaseTaskFactory {

    @Override
    public <T extends UserCenterBaseBean> UserCenterBaseRequest createTask(ResultCallback<T> callback, UserCenterBaseParams params) {
        UserCenterBaseRequest request = null;

        // The callback has a raw type, and generics are erased, so the unchecked casts in the
        // switch all succeed at runtime; nothing here checks that a request's bean type matches
        // the caller's T.
        TaskCallback baseTaskCallback = new TaskCallback<T>() {
            @Override
            public void onSuccess(NetworkResult<T> networkResult) {
                // Without a ResultCallback the request still runs, and its outcome is discarded.
                if (callback != null) {
                    UserCenterBaseBean result = networkResult.getData();

                    if (result == null) {
                        try {
                            // Takes the first type argument of the first generic interface of the
                            // callback's runtime class. A lambda, or a callback declared without a
                            // concrete bean class there, throws; the catch prints the trace and
                            // result stays null.
                            Class entityClass = (Class) ((ParameterizedType) callback.getClass()
                                    .getGenericInterfaces()[0]).getActualTypeArguments()[0];
                            // The bean class needs an accessible no-argument constructor.
                            result = (UserCenterBaseBean) entityClass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no bean at all, deliverResponse reports an error carrying the
                        // request's URL, method, trace id and parameter.
                        if (result == null) {
                            deliverResponse(networkResult, callback);
                            return;
                        }
                    }
                    result.setResponse(networkResult.getResponseBody());

                    // A message or code the parsed bean already has is kept; only empty ones get
                    // the result's content type and URL.
                    if (StringUtils.isStringEmpty(result.getMgtvUserCenterErrorMsg())) {
                        result.setMgtvUserCenterErrorMsg(networkResult.getContentType());
                    }
                    if (StringUtils.isStringEmpty(result.getMgtvUserCenterErrorCode())) {
                        result.setMgtvUserCenterErrorCode(networkResult.getUrl());
                    }
                    // These reporting fields are overwritten on every success.
                    result.setBaseParameter(networkResult.getParameter());
                    //请求的url
                    result.setReportRequestUrl(networkResult.getRequestUrl());
                    result.setReportTraceId(networkResult.getTraceId());
                    //请求method
                    result.setMgtvUserCenterRequestMethod(networkResult.getRequestMethod());
                    // This is an unchecked cast; a bean whose class differs from T fails only when
                    // the caller uses it as T.
                    callback.onSuccess((T) result);
                }
            }


            @Override
            public void onFailure(RequestError error, String errMessage) {
                // Failures are forwarded as they are, without going through deliverResponse.
                if (callback != null) {
                    callback.onError(error, errMessage);
                }
            }
        };
        // getClass() is called on params, so null params throw. The match is on the exact class
        // name, so subclasses of these params match nothing and give a null request.
        if (!StringUtils.isStringEmpty(params.getClass().getName())) {
            // Every case here uses a params class from the user_login package; a new login flow
            // needs its own case spelled with the full class name.
            switch (params.getClass().getName()) {
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserIdentifyCodeParams":
                    request = new IdentifyCodeRequest((TaskCallback<IdentifyCodeBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginByIdentifyCodeParams":
                    request = new UserInfoLoginRequest((TaskCallback<UserInfoBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginByPwdParams":
                    request = new PwdLoginRequest((TaskCallback<UserPwdLoginBean>) baseTaskCallback, params);
                    break;
                // Logout has no dedicated bean and is typed with the base UserCenterBaseBean.
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginOutParams":
                    request = new LogoutRequest((TaskCallback<UserCenterBaseBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginPollingParams":
                    request = new PollingQrcodeRequest((TaskCallback<UserPollingQrcodeBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserQrConnectParams":
                    request = new QrConnectRequest((TaskCallback<UserQrConnectBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserQrWechartConnectParams":
                    request = new WeChartQrcodeRequest((TaskCallback<UserQrConnectWeChartBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserWeChartLoginPollingParams":
                    request = new WeChartPollingQrcodeRequest((TaskCallback<UserWeChartPollingQrcodeBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserFactoryLoginParams":
                    request = new FactoryLoginRequest((TaskCallback<FactoryUserLoginBean>) baseTaskCallback, params);
                    break;
            }
        }
        // The result is null for an unmatched class; the shown caller then sends nothing, and the
        // callback is never called.
        return request;
    }


}
