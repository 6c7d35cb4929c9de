/*
 * One entry of UserTicketsListBean's couponList. Every field is a String, including createTime and
 * expireTime, so no date parsing or comparison happens here. Any expiry check must parse
 * expireTime first. type and status are free text and are not matched against fixed values.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import java.io.Serializable;

/**
 * 观影券条目
 */
public class UserTicketsBean implements Serializable {
    private String assetName;
    private String type;
    private String from;
    private String status;
    private String createTime;
    private String expireTime;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
