/*
 * Gathers the origin ad entries of one response in a TreeMap keyed by bean time, along with the
 * response's creative timeout and main asset id; iterating the map runs from the earliest time to
 * the latest.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 原生中插信息：the origin ads keyed by their play time (seconds).
 */
public class OriginAdsInfo extends BaseAdsInfo {
    /**
     * Null until the first addOriginInfo call.
     */
    private Map<Integer, BaseCommAdBean> originInfos;
    private int creativeNetTimeout;
    private String mainAssetId;

    /**
     * A later ad at the same time replaces the earlier one.
     */
    public void addOriginInfo(BaseCommAdBean bean) {
        if (originInfos == null) {
            originInfos = new TreeMap<>();
        }
        // For example adding beans at 120 and then 45 yields keys 45, 120 in that order; a null
        // bean throws NullPointerException at getTime().
        originInfos.put(bean.getTime(), bean);
    }

    public Map<Integer, BaseCommAdBean> getOriginInfos() {
        return originInfos;
    }

    public int getCreativeNetTimeout() {
        return creativeNetTimeout;
    }

    public void setCreativeNetTimeout(int creativeNetTimeout) {
        this.creativeNetTimeout = creativeNetTimeout;
    }

    public String getMainAssetId() {
        return mainAssetId;
    }

    public void setMainAssetId(String mainAssetId) {
        this.mainAssetId = mainAssetId;
    }

    @Override
    public String toString() {
        // Only the map is printed, not the timeout or main asset id.
        return "OriginAdsInfo{originInfos=" + originInfos + '}';
    }
}
