/*
 * Adds nothing of its own; returns itself after the MgtvParameterWrapper parameters are combined.
 */
package com.cyvenor.tv.lib.network.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 授权接口通用参数
 */
public class AuthParams extends MgtvParameterWrapper {

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        return this;
    }
}
