package com.cyvenor.tv.live.data.model;

import java.util.Set;

/**
 * 请求 CDN 真实地址所需的调度地址与服务器 IP
 */
public class CdnUrlNeedModel {
    private String dispatchUrl;
    private Set<String> svrips;

    public String getDispatchUrl() {
        return dispatchUrl;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }

    public Set<String> getSvrips() {
        return svrips;
    }

    public void setSvrips(Set<String> svrips) {
        this.svrips = svrips;
    }
}
