/*
 * Holds the extension settings of a video ad: the floating ad's window rectangle, whether that
 * window can be closed, its roll time, the ad request timeout, skip settings and an adLost string.
 * Code in this package fills an instance through the package-private setters, and other code reads
 * it through the public getters. Only adLost has a public setter. toString prints every field for
 * logging.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import android.graphics.Rect;

/**
 * 广告视频中扩展信息实体
 */
public class ExtensionXmlBean {
    /**
     * Stays null until setFloatAdPos is called. Int fields that are never set read 0, and boolean
     * fields read false.
     */
    private Rect floatAdPos;
    private boolean floatAdCloseEnable;
    private int floatAdRollTime;
    private int adGetTimeout;
    private boolean skippable;
    private int skipTime;
    private String adLost;

    void setFloatAdPos(Rect floatAdPos) {
        this.floatAdPos = floatAdPos;
    }

    void setFloatAdCloseEnable(boolean floatAdCloseEnable) {
        this.floatAdCloseEnable = floatAdCloseEnable;
    }

    void setFloatAdRollTime(int floatAdRollTime) {
        this.floatAdRollTime = floatAdRollTime;
    }

    void setAdGetTimeout(int adGetTimeout) {
        this.adGetTimeout = adGetTimeout;
    }

    void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    /**
     * 飘窗广告窗口信息
     *
     * @return 窗口矩形对象
     */
    public Rect getFloatAdPos() {
        return floatAdPos;
    }

    public boolean isFloatAdCloseEnable() {
        return floatAdCloseEnable;
    }

    /**
     * 飘窗广告轮询时间
     */
    public int getFloatAdRollTime() {
        return floatAdRollTime;
    }

    /**
     * 广告请求超时时间
     */
    public int getAdGetTimeout() {
        return adGetTimeout;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public String getAdLost() {
        return adLost;
    }

    public void setAdLost(String adLost) {
        this.adLost = adLost;
    }

    @Override
    public String toString() {
        return "ExtensionInfos{" +
                "floatAdPos=" + floatAdPos +
                ", floatAdCloseEnable=" + floatAdCloseEnable +
                ", floatAdRollTime=" + floatAdRollTime +
                ", adGetTimeout=" + adGetTimeout +
                ", skippable=" + skippable +
                ", skipTime=" + skipTime +
                ", adLost=" + adLost +
                '}';
    }
}
