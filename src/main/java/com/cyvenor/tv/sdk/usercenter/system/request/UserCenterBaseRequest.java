/*
 * Shared base for the user-center requests: subclasses name their endpoint, read response fields
 * through getJsonString and turn failures into beans through buildErrorBean. The parsed JSON is
 * cached in responseJson, so every getJsonString call on one instance after the first parse reads
 * the same object.
 */
package com.cyvenor.tv.sdk.usercenter.system.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

public abstract class UserCenterBaseRequest<T extends UserCenterBaseBean> extends MgtvRequestWrapper<T> {
    /**
     * Filled on the first getJsonString call that parses successfully; null until then.
     */
    protected JSONObject responseJson;

    public UserCenterBaseRequest(TaskCallback<T> callback, RequestParameter requestParams) {
        super(callback, requestParams);
    }

    /**
     * 读取响应中的字段，响应只解析一次并缓存
     */
    protected String getJsonString(String response, String key) throws JSONException {
        // Once this is set, the response argument is not read again, so one instance serves one
        // response.
        if (this.responseJson == null) {
            this.responseJson = JSON.parseObject(response);
        }
        // A missing key, or text that parses to null, yields null.
        return this.responseJson != null ? this.responseJson.getString(key) : null;
    }

    /**
     * Marks a bean as failed: a null bean is replaced by a plain UserCenterBaseBean, and a null
     * message is stored as an empty string.
     */
    protected T buildErrorBean(T t, String errCode, String errorMsg) {
        if (t == null) {
            t = (T) new UserCenterBaseBean();
        }
        t.setMgtvUserCenterErrorCode(errCode);
        if (errorMsg == null) {
            errorMsg = "";
        }
        t.setMgtvUserCenterErrorMsg(errorMsg);
        Logger.i("UserCenterBaseRequest", "getErrorBean code=" + errCode + "---errorMsg=" + errorMsg);
        return t;
    }

    /**
     * Runs the wrapper's execute() with no arguments; several subclasses override this to send a
     * POST.
     */
    public void send() {
        execute();
    }
}
