package com.cyvenor.tv.sdk.ad.parse.model;

/**
 * 暂停贴片信息：the pause ad itself is requested when the user pauses.
 */
public class PauseAdsInfo extends BaseAdsInfo {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PauseAdsInfo{id=" + id + '}';
    }
}
