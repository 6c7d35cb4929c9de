/*
 * Holds the outcome of an ad request: four flags for front, mid, pause and float ads, fixed at
 * construction, plus optional float and pause ad details set afterwards. hasAd() derives its
 * answer from the four flags, and getFloatFixedTime() reads the request times of fixed float ads
 * from the float details.
 */
package com.cyvenor.tv.sdk.ad.api;

import com.cyvenor.tv.sdk.ad.parse.model.FloatAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   广告请求数据结果<br>
 */
public class AdDataResult {
    private boolean hasAd;
    private boolean hasFrontAd;
    private boolean hasMidAd;
    private boolean hasPauseAd;
    private boolean hasFloatAd;
    private FloatAdsInfo floatAdsInfo;
    private PauseAdsInfo pauseAdsInfo;
    /**
     * Only filled by getFloatFixedTime(), so toString prints whatever the latest call built, or
     * null if it was never called.
     */
    private List<Integer> floatFixedTime;

    public AdDataResult(boolean hasFrontAd, boolean hasMidAd, boolean hasPauseAd,
                        boolean hasFloatAd) {
        this.hasFrontAd = hasFrontAd;
        this.hasMidAd = hasMidAd;
        this.hasPauseAd = hasPauseAd;
        this.hasFloatAd = hasFloatAd;
    }

    /**
     * True when at least one of the four per-type flags is true; for example, only a pause ad
     * gives true, and all four false gives false.
     */
    public boolean hasAd() {
        return this.hasFrontAd || this.hasMidAd || this.hasPauseAd || this.hasFloatAd;
    }

    public boolean hasFrontAd() {
        return hasFrontAd;
    }

    public boolean hasMidAd() {
        return hasMidAd;
    }

    public boolean hasPauseAd() {
        return hasPauseAd;
    }

    public boolean hasFloatAd() {
        return hasFloatAd;
    }

    /**
     * Builds a new list on every call, so a list returned earlier is not updated. Returns an empty
     * list when the float details or their entry list are null; otherwise it collects
     * getFReqTime() of each entry whose isFixed() is true, in list order.
     */
    public List<Integer> getFloatFixedTime() {
        floatFixedTime = new ArrayList<>();
        if (getFloatAdsInfo() == null || getFloatAdsInfo().getFloatInfos() == null) {
            return floatFixedTime;
        }
        for (BaseCommAdBean floatInfo : getFloatAdsInfo().getFloatInfos()) {
            if (floatInfo.isFixed()) {
                floatFixedTime.add(floatInfo.getFReqTime());
            }
        }
        return floatFixedTime;
    }

    public FloatAdsInfo getFloatAdsInfo() {
        return floatAdsInfo;
    }

    public void setFloatAdsInfo(FloatAdsInfo floatAdsInfo) {
        this.floatAdsInfo = floatAdsInfo;
    }

    public PauseAdsInfo getPauseAdsInfo() {
        return pauseAdsInfo;
    }

    public void setPauseAdsInfo(PauseAdsInfo pauseAdsInfo) {
        this.pauseAdsInfo = pauseAdsInfo;
    }

    @Override
    public String toString() {
        return "AdDataResult{"
                + "hasAd=" + hasAd
                + ", hasFrontAd=" + hasFrontAd
                + ", hasMidAd=" + hasMidAd
                + ", hasPauseAd=" + hasPauseAd
                + ", hasFloatAd=" + hasFloatAd
                + ", floatFixedTime=" + floatFixedTime
                + '}';
    }
}
