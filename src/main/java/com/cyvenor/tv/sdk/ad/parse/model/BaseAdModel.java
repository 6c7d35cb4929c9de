package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;

/**
 * What every parsed ad model carries: the Ad element's common data, and the request it came from
 * (suuid and vid, used by the reports).
 */
public class BaseAdModel {
    private BaseCommAdBean baseAd;
    private String suuid;
    private String vid;

    public BaseCommAdBean getBaseAd() {
        return baseAd;
    }

    public void setBaseAd(BaseCommAdBean baseAd) {
        this.baseAd = baseAd;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
