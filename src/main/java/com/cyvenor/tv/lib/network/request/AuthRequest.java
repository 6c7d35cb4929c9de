/*
 * Declares the startup auth call, whose data field is parsed into AuthModel.
 */
package com.cyvenor.tv.lib.network.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.model.AuthModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 启动鉴权请求
 */
public class AuthRequest extends MgtvRequestWrapper<AuthModel> {

    public AuthRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        // This name is appended to the first configured host and is also the key for looking up
        // path info under type in_ott_api_addr.
        return "inott/start/startAuth";
    }
}
