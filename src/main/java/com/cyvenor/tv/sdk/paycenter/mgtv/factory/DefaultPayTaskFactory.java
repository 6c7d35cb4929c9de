/*
 * Turns a params object into the matching pay-center request task and places one adapter callback
 * between the network layer and the caller. createTask wraps the ProductInfoCallback in a
 * TaskCallback that works on success as follows. It makes sure a bean exists, creating an empty
 * one from the callback's type argument when the data is null. It then copies request details from
 * the NetworkResult into the bean and hands it on. Failures pass straight through. The request
 * class is chosen by the exact class name of params, and the caller must send the returned task.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.factory;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.OsPayQrCodePollingRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.OsPayQrCodeRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayAgreementRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterPollingRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterQrcodeRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterReportDataRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBuyVipRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterThirdPollingQrcodeRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterThirdQrCodeRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterV4ProductInfoRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.BuyOrderRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.CheckOtherPayRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.ProductListRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.QueryOrderRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.OsPayQrCodeInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.OsPayQrCodePollingBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayAgreementBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBuyVipBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterThirdPollingQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterThirdQrCodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayBuyOrderBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayCheckBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayProListBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayQureyOrderBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;

import java.lang.reflect.ParameterizedType;

/**
 * PayCenter参数转任务类默认工厂
 */
public class DefaultPayTaskFactory implements PayTaskFactory {

    /**
     * Reports a result whose data could not be produced as a failure. The status code is always
     * 200 and the error type 1. The url slot holds the request url, the message holds the request
     * method, and the response body holds the trace id, as the error reports and the error dialog
     * read them. A null result or callback sends nothing.
     */
    private void notifyFailure(NetworkResult r, ProductInfoCallback callback) {
        // Both must be non-null; otherwise the failure is dropped and the caller hears nothing for
        // this request.
        if (r != null && callback != null) {
            RequestError requestError = new RequestError();
            requestError.setStatusCode(200);
            requestError.setUrl(r.getRequestUrl());
            requestError.setErrorMessage(r.getRequestMethod());
            requestError.setErrorType(1);
            requestError.setResponseBody(r.getTraceId());
            requestError.setParameter(r.getParameter());
            // The second argument is whatever the error's own description returns once these
            // fields are set, not a code from the server.
            callback.onFailure(requestError, requestError.getErrorDescription());
        }
    }

    @Override
    public <T extends PayCenterBaseBean> PayCenterBaseRequest createTask(ProductInfoCallback<T> callback,
                                                                         PayCenterBaseParams params) {
        // Stays null when no branch below matches, and the fetcher then sends nothing.
        PayCenterBaseRequest task = null;

        // A new adapter is made on each call and captures callback. Every request type below
        // shares it through unchecked casts, so the caller's T must be the bean type of the chosen
        // request. A mismatch shows up only when the bean reaches the callback.
        TaskCallback taskCallback = new TaskCallback<T>() {
            @Override
            public void onSuccess(NetworkResult<T> result) {
                if (callback != null) {
                    T info = result.getData();
                    if (info == null) {
                        // 返回数据为空时，按回调的泛型参数创建一个空的实体
                        try {
                            // The type argument can only be read when the callback's class extends
                            // a parameterized superclass or directly implements a parameterized
                            // interface, and that argument has a public no-arg constructor.
                            // Anything else throws, is caught, and ends in notifyFailure.
                            if (!(callback.getClass().getGenericSuperclass() instanceof ParameterizedType)) {
                                // Example: an anonymous new ProductInfoCallback<PayInfoBean>() {}
                                // has Object as its generic superclass. This branch therefore
                                // reads ProductInfoCallback<PayInfoBean> from its first interface
                                // and creates an empty PayInfoBean.
                                info = ((Class<T>) ((ParameterizedType) callback.getClass()
                                        .getGenericInterfaces()[0]).getActualTypeArguments()[0])
                                        .newInstance();
                            } else {
                                // Taken when the callback's class extends a parameterized class,
                                // such as class Cb extends Base<PayInfoBean>; the first type
                                // argument is used.
                                info = ((Class<T>) ((ParameterizedType) callback.getClass()
                                        .getGenericSuperclass()).getActualTypeArguments()[0])
                                        .newInstance();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reflection failed, so the caller gets a failure built from the result
                        // instead of a null bean.
                        if (info == null) {
                            notifyFailure(result, callback);
                            return;
                        }
                    }
                    // The response comes from the result's errorMessage field.
                    info.setResponse(result.getErrorMessage());

                    // The error message and code are taken from the result only when the bean left
                    // them empty, so values already in the bean are kept.
                    if (StringUtils.isStringEmpty(info.getMgtvPayCenterErrorMsg())) {
                        info.setMgtvPayCenterErrorMsg(result.getContentType());
                    }
                    if (StringUtils.isStringEmpty(info.getMgtvPayCenterErrorCode())) {
                        info.setMgtvPayCenterErrorCode(result.getUrl());
                    }

                    // The request parameters, url, trace id and method are copied onto the bean so
                    // reports can name the request behind it.
                    info.setBaseParameter(result.getParameter());
                    info.setReportRequestUrl(result.getRequestUrl());
                    info.setReportTraceId(result.getTraceId());

                    info.setMgtvPayCenterRequestMethod(result.getRequestMethod());

                    // Called once per success, always with a non-null bean.
                    callback.onSuccess(info);
                }

            }

            @Override
            public void onFailure(RequestError requestError, String message) {
                if (callback != null) {
                    // Failures pass through unchanged, and no bean is built.
                    callback.onFailure(requestError, message);
                }

            }

        };

        // Dispatch compares the exact runtime class name of params, so a subclass of a listed
        // params type matches nothing and yields null. params must be non-null because its class
        // is read.
        if ("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterProductInfoParams".equals(params.getClass().getName())){
            task = new PayCenterBuyVipRequest((TaskCallback<PayCenterBuyVipBean>) taskCallback, params);
        } else if ("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterThirdPollingParams".equals(params.getClass().getName())){
            task = new PayCenterThirdPollingQrcodeRequest((TaskCallback<PayCenterThirdPollingQrcodeBean>) taskCallback, params);
        } else if ("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterThirdQrCodeParams".equals(params.getClass().getName())){
            task = new PayCenterThirdQrCodeRequest((TaskCallback<PayCenterThirdQrCodeBean>) taskCallback, params);
        } else if ("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterReportParams".equals(params.getClass().getName())){
            task = new PayCenterReportDataRequest((TaskCallback<PayCenterBaseBean>) taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.OsPayQrCodeInfoParams".equals(params.getClass().getName())){
            task = new OsPayQrCodeRequest((TaskCallback<OsPayQrCodeInfoBean>) taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.OsPayQrCodePollingParams".equals(params.getClass().getName())){
            task = new OsPayQrCodePollingRequest((TaskCallback<OsPayQrCodePollingBean>) taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterV4ProductInfoParams".equals(params.getClass().getName())){
            task = new PayCenterV4ProductInfoRequest((TaskCallback<PayInfoBean>)taskCallback, params);
        } else if ("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterGetQrcodeInfoParams".equals(params.getClass().getName())){
            task = new PayCenterQrcodeRequest((TaskCallback<PayCenterQrcodeBean>)taskCallback, params);
        } else if ("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterPollingQrcodeParams".equals(params.getClass().getName())){
            task = new PayCenterPollingRequest((TaskCallback<PayCenterPollingBean>)taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterGetAgreementParams".equals(params.getClass().getName())){
            task = new PayAgreementRequest((TaskCallback<PayAgreementBean>)taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayQueryOrderParams".equals(params.getClass().getName())){
            task = new QueryOrderRequest((TaskCallback<FacPayQureyOrderBean>)taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayProParams".equals(params.getClass().getName())){
            task = new ProductListRequest((TaskCallback<FacPayProListBean>)taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayCheckParams".equals(params.getClass().getName())){
            task = new CheckOtherPayRequest((TaskCallback<FacPayCheckBean>)taskCallback, params);
        } else if("com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayBuyOrderParams".equals(params.getClass().getName())){
            task = new BuyOrderRequest((TaskCallback<FacPayBuyOrderBean>)taskCallback, params);
        }
        // The task is only built here; nothing is sent until the caller calls sendRequest.
        return task;
    }
}
