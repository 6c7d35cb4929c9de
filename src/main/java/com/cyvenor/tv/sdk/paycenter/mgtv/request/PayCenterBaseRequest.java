/*
 * Base for the pay-center requests. It caches the parsed reply in responseJson so repeated key
 * lookups parse the text only once, and buildErrorBean stamps a failure code and message onto a
 * result bean.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

public abstract class PayCenterBaseRequest<T extends PayCenterBaseBean> extends MgtvRequestWrapper<T> {

    /**
     * Set on the first getJsonValue call, and nothing in these requests resets it, so later
     * lookups on the same instance read that first reply whatever text they are given.
     */
    protected JSONObject responseJson;

    public PayCenterBaseRequest(TaskCallback<T> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    /**
     * The default send uses the no-argument execute(); the subclasses that post override this.
     */
    public void sendRequest() {
        execute();
    }

    //解析json数据，获取指定key值
    protected String getJsonValue(String response, String key) throws JSONException {
        if (responseJson == null) {
            responseJson = JSON.parseObject(response);
        }
        return (responseJson != null) ? responseJson.getString(key) : null;
    }

    //缺省时构造错误
    protected T buildErrorBean(T bean, String code, String errorMsg) {
        if (bean == null) {
            bean = (T) new PayCenterBaseBean();
        }
        bean.setMgtvPayCenterErrorCode(code);
        // A null message is stored as an empty string.
        if (errorMsg == null) {
            errorMsg = "";
        }
        bean.setMgtvPayCenterErrorMsg(errorMsg);
        Logger.e("PayCenterBaseRequest", "getErrorBean code=" + code + "---errorMsg=" + errorMsg);
        return bean;
    }

}
