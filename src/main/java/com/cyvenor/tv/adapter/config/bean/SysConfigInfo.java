/*
 * Holds system config switches that arrive as strings and exposes them as booleans, along with
 * cache sizing values parsed from strings. Each switch counts as on only when its raw value equals
 * "0"; null, "1" or any other text reads as off. The two numeric setters keep the previous value
 * when the input doesn't parse.
 */
package com.cyvenor.tv.adapter.config.bean;

import com.cyvenor.tv.base.core.StringUtils;

/**
 * 系统配置信息对应数据结构
 */
public class SysConfigInfo {
    /**
     * Here "0" means enabled, so every switch check compares against ENABLE_STR only.
     */
    private final String ENABLE_STR = "0";
    private final String DISABLE_STR = "1";

    private String turnp2p;// 轮播视频的p2p开关
    private String dibblep2p;// 点播视频的p2p开关
    private String bootChannelId;// 启动欢迎页
    private String httpdns;// httpdns的开关
    private String showBarrage;// 弹幕的开关
    /**
     * 0.2 stays in place until setCachePercent gets text that StringUtils.isFloat accepts. For
     * example, "0.35" stores 0.35f, while "abc" leaves 0.2.
     */
    private float cachePercent = 0.2f; // 控制缓存大小的百分比，默认为20%
    /**
     * Stays 0 until setCacheSize gets text that StringUtils.isInteger accepts.
     */
    private int cacheSize; // 动态设置的缓存大小

    /**
     * 获得轮播的p2p开关状态
     */
    public boolean isCarouselP2PEnable() {
        // equals is called on the constant, so a turnp2p that was never set (null) gives false
        // instead of throwing.
        return ENABLE_STR.equals(turnp2p);
    }

    /**
     * 获取点播的p2p开关状态
     */
    public boolean isVodP2PEnable() {
        return ENABLE_STR.equals(dibblep2p);
    }

    /**
     * 获取httpdns开关
     */
    public boolean isHttpDnsEnable() {
        return ENABLE_STR.equals(httpdns);
    }

    /**
     * 获取弹幕开关
     */
    public boolean isBarrageEnable() {
        return ENABLE_STR.equals(showBarrage);
    }

    /**
     * 获取启动欢迎页id
     */
    public String getBootChannelId() {
        return bootChannelId;
    }

    public void setTurnp2p(String turnp2p) {
        this.turnp2p = turnp2p;
    }

    public void setDibblep2p(String dibblep2p) {
        this.dibblep2p = dibblep2p;
    }

    public void setBootChannelId(String bootChannelId) {
        this.bootChannelId = bootChannelId;
    }

    public void setHttpdns(String httpdns) {
        this.httpdns = httpdns;
    }

    public void setShowBarrage(String showBarrage) {
        this.showBarrage = showBarrage;
    }

    public float getCachePercent() {
        return cachePercent;
    }

    public void setCachePercent(String cachePercent) {
        if (StringUtils.isFloat(cachePercent)) {
            // This runs only after the isFloat check passes, so a malformed entry doesn't
            // overwrite an earlier good value.
            this.cachePercent = Float.valueOf(cachePercent);
        }
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        if (StringUtils.isInteger(cacheSize)) {
            // This runs only after the isInteger check passes, so for example "abc" leaves the
            // earlier size in place.
            this.cacheSize = Integer.valueOf(cacheSize);
        }
    }
}
