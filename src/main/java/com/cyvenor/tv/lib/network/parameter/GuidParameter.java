/*
 * Extends RequestParameter directly rather than MgtvParameterWrapper, so the only parameter is
 * deviceid, taken from SystemUtil.getMac.
 */
package com.cyvenor.tv.lib.network.parameter;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

/**
 * 获取GUID的通用接口参数
 */
public class GuidParameter extends RequestParameter {
    private static final String DEVICE_ID = "deviceid";

    @Override
    public RequestParameter combineParams() {
        put(DEVICE_ID, SystemUtil.getMac());
        return this;
    }
}
