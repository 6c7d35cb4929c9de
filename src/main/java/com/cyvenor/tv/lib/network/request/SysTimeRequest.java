/*
 * Fetches server time through the getSysTime startup endpoint and parses the data field into
 * SystemTimeModel. It is not encrypted by default, so only a server-side flag turns encryption on.
 */
package com.cyvenor.tv.lib.network.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.model.SystemTimeModel;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 获取系统时间
 */
public class SysTimeRequest extends MgtvRequestWrapper<SystemTimeModel> {

    public SysTimeRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/start/getSysTime";
    }
}
