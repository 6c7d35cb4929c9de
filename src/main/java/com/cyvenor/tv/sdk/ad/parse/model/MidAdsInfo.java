/*
 * Gathers the mid ad entries of one response together with its timing values and main asset id.
 * Entries go into a TreeMap keyed by each bean's time, so iterating getMidInfos walks them from
 * the earliest time to the latest.
 */
package com.cyvenor.tv.sdk.ad.parse.model;

import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;

import java.util.Map;
import java.util.TreeMap;

/**
 * 中插广告信息：the mid ads keyed by their play time (seconds), with the pre-roll time, countdown
 * and creative timeout of the response.
 */
public class MidAdsInfo extends BaseAdsInfo {
    /**
     * Created lazily on the first add, so it is null when no entry was ever added.
     */
    private Map<Integer, BaseCommAdBean> midInfos;
    private int midRollPreTime;
    private int midCountdown;
    private int creativeNetTimeout;
    private String mainAssetId;

    /**
     * A later ad at the same time replaces the earlier one.
     */
    public void addMidInfo(BaseCommAdBean bean) {
        if (midInfos == null) {
            midInfos = new TreeMap<>();
        }
        // The key is boxed from getTime(); for example beans with times 300, 60 and 300 leave two
        // keys, 60 then 300, holding the second 300 bean. A null bean throws NullPointerException
        // at getTime().
        midInfos.put(bean.getTime(), bean);
    }

    public Map<Integer, BaseCommAdBean> getMidInfos() {
        return midInfos;
    }

    public int getMidRollPreTime() {
        return midRollPreTime;
    }

    public void setMidRollPreTime(int midRollPreTime) {
        this.midRollPreTime = midRollPreTime;
    }

    public int getMidCountdown() {
        return midCountdown;
    }

    public void setMidCountdown(int midCountdown) {
        this.midCountdown = midCountdown;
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
        // creativeNetTimeout and mainAssetId are not printed.
        return "MidAdsInfo{midInfos=" + midInfos + ", midRollPreTime=" + midRollPreTime
                + ", midCountdown=" + midCountdown + '}';
    }
}
