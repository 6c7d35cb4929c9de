package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.http.ReqVideoInfo;

/**
 * An info-only ad entry list: the ads are fetched later by their own request, which reuses the
 * video info of the first request and reports under its suuid and vid.
 */
public class BaseAdsInfo {
    private ReqVideoInfo reqVideoInfo;
    private String suuid;
    private String vid;

    public ReqVideoInfo getReqVideoInfo() {
        return reqVideoInfo;
    }

    public void setReqVideoInfo(ReqVideoInfo reqVideoInfo) {
        this.reqVideoInfo = reqVideoInfo;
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
