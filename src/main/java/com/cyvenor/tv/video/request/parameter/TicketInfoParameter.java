/*
 * Sends accept as its only own parameter; it is put each time combineParams runs, so setAccept
 * must be called first for its value to go out.
 */
package com.cyvenor.tv.video.request.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 票据信息请求参数：accept 为用户是否已同意协议的标识
 */
public class TicketInfoParameter extends MgtvParameterWrapper {
    private static final String ACCEPT = "accept";
    private String accept;

    public void setAccept(String accept) {
        this.accept = accept;
    }

    @Override
    public RequestParameter combineParams() {
        put(ACCEPT, accept);
        return super.combineParams();
    }
}
