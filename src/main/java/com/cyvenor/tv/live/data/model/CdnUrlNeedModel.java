/*
 * Input for a CDN address request: a dispatch address plus the server IPs to skip.
 */
package com.cyvenor.tv.live.data.model;

import android.text.TextUtils;

import java.util.Set;

/**
 * 请求 CDN 真实地址所需的调度地址与需排除的服务器 IP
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

    /**
     * 已用过的服务器 IP, 以逗号分隔, 没有时为 null
     */
    public String getSvrips() {
        // For example, a set holding "a" and "b" gives "a,b" or "b,a", following the set's
        // iteration order. An empty set gives null rather than "".
        return svrips == null || svrips.isEmpty() ? null : TextUtils.join(",", svrips);
    }

    public void setSvrips(Set<String> svrips) {
        this.svrips = svrips;
    }
}
