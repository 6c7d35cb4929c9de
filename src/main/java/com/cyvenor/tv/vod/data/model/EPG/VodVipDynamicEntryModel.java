/*
 * Pairs the source sent with the request and the VipDynamicEntryBean answer, set separately, so
 * either may be null when read.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;

/**
 * 详情页 VIP 实时入口：请求时的入口位置（source）与接口返回
 */
public class VodVipDynamicEntryModel {
    private String source;
    private VipDynamicEntryBean bean;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public VipDynamicEntryBean getBean() {
        return bean;
    }

    public void setBean(VipDynamicEntryBean bean) {
        this.bean = bean;
    }
}
