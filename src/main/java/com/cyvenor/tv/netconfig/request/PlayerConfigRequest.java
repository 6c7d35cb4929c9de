/*
 * Overrides the API type key and endpoint path used for the player configuration request, whose
 * callback receives a SysPlayerInfo. The constructor only passes its arguments to
 * MgtvRequestWrapper.
 */
package com.cyvenor.tv.netconfig.request;

import com.cyvenor.tv.adapter.config.bean.SysPlayerInfo;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class PlayerConfigRequest extends MgtvRequestWrapper<SysPlayerInfo> {
    public PlayerConfigRequest(TaskCallback<SysPlayerInfo> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // Same type key as the A/B test and screen saver requests; only the API name differs.
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/start/getPlayerConfig";
    }
}
