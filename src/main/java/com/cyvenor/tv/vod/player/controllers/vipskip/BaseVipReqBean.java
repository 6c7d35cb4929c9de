/*
 * A response wrapper holding a status and a skip-ad payload. status is a String, so any check
 * against 200 must compare with the text "200" rather than a number.
 */
package com.cyvenor.tv.vod.player.controllers.vipskip;

import com.cyvenor.tv.sdk.ad.vipskip.VipSkipAdInfo;

/**
 * client/dynamic_entry 的返回：status 为 "200" 时 data 为会员跳广告信息。
 */
public class BaseVipReqBean {
    private String status;
    private VipSkipAdInfo data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public VipSkipAdInfo getData() {
        return data;
    }

    public void setData(VipSkipAdInfo data) {
        this.data = data;
    }
}
