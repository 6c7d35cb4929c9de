/*
 * Handles pay-center product responses for a PayView. Failures and server error codes hide the
 * loading view, report with the given tag and show an error dialog. A response whose code equals
 * successCode goes to onSuccess(T), which shows the content. Subclasses can override onSuccess(T)
 * and handleServerError to change either branch.
 */
package com.cyvenor.tv.ott.pay.util;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

/**
 * 支付下单回调响应接口类(处理网络错误及参数为空错误，响应为manPayCode对应码的成功处理，其他失败处理为统一的)
 * Pay Order callback Response data interface Class（handle network error，params is null error，response to ManPayCode error then success to handle，others to failed uniformly handle）
 */
public class PayResultCallback<T extends PayCenterBaseBean> implements ProductInfoCallback {
    
    private PayView presenter;
    /**
     * A null successCode makes every response go down the server-error branch.
     */
    private String successCode;
    private String reportTag;
    
    public PayResultCallback(PayView presenter , String successCode , String reportTag){
        this.presenter=presenter;
        this.successCode=successCode;
        this.reportTag=reportTag;
    }
    
    @Override
    public void onFailure(RequestError error, String tag) {
        
        // A missing or finishing view ends handling here, so no report is made either.
        if(presenter==null||presenter.isPageFinishing()){//没有设置View回调，不进行处理
            return;
        }
        
        presenter.hideLoading();
        
        PayReportUtil.reportNetworkErrorWithTag(error, reportTag);
        
        presenter.showErrorDialog(error, null, ReportCodes.getReportCode(error.getErrorType()), tag);
    }

    @Override
    public void onSuccess(Object result) {
        
        if(presenter==null||presenter.isPageFinishing()||result==null){//没有设置View回调，不进行处理
            return;
        }
        
        // Unchecked cast: the response must actually be a T, or a ClassCastException follows.
        T bean=(T)result;
        
        // Runs before either branch, so success and server error both hide the loading view first.
        presenter.hideLoading();
        
        if (successCode!=null&&successCode.equals(bean.getMgtvPayCenterErrorCode())) {
            // Overload resolution picks the typed onSuccess(T), because bean's static type is T,
            // not Object.
            onSuccess(bean);
        } else {
            handleServerError(bean);
        }
    }
    
    protected void handleServerError(T bean){
        if (bean!=null) {
            PayReportUtil.reportPayCenterErrorWithTag(bean, reportTag);
            // Passes the bean's own code and message to the dialog, with no RequestError.
            presenter.showErrorDialog(null, bean, bean.getMgtvPayCenterErrorCode(), bean.getMgtvPayCenterErrorMsg());
        }
    }
    
    protected void onSuccess(T bean){
        presenter.showPayContent(bean);
    }
    
}
