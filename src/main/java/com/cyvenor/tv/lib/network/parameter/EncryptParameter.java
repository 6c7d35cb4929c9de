/*
 * Encryption-related requests use only the MgtvParameterWrapper parameters; combineParams returns
 * the superclass result unchanged.
 */
package com.cyvenor.tv.lib.network.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 加密相关的接口通用参数
 */
public class EncryptParameter extends MgtvParameterWrapper {
    @Override
    public RequestParameter combineParams() {
        return super.combineParams();
    }
}
