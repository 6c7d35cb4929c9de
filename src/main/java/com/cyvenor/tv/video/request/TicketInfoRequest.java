/*
 * Ticket request that binds TickectInfoModel as the result type, passes the callback and a
 * TicketInfoParameter to the wrapper, and names the API and API type it targets.
 */
package com.cyvenor.tv.video.request;

import com.cyvenor.tv.adapter.userpay.brief.TickectInfoModel;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.video.request.parameter.TicketInfoParameter;

/**
 * 简版播放器取设备票据（ticket）的请求
 */
public class TicketInfoRequest extends MgtvRequestWrapper<TickectInfoModel> {

    public TicketInfoRequest(TaskCallback<TickectInfoModel> callback, TicketInfoParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiName() {
        return "epg5/getTicketInfo_ftxjoy";
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }
}
