/*
 * Holds the parameters of one play request: the URL given to the player, the video size, the retry
 * count, whether the URL came from a cache, and the player library's report and data-source
 * objects. It is a plain mutable holder, and every setter stores its argument without any check.
 */
package com.cyvenor.tv.lib.coreplayer.player.info;

import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.report.ReportParams;

/**
 * 播放相关参数
 */
public class PlayParams {
    private int retryCount;
    private String playUrl;
    private int width;
    private int height;
    private boolean fromCache;
    private ReportParams reportParams;
    /**
     * 数据源信息
     */
    private MgtvMediaPlayer.DataSourceInfo dataSourceInfo;

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Stored as given. Nothing in this class bounds or increments the count.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 播放器所以播放的URL
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * 宽度
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 高度
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 是否来源于缓存
     */
    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * 设置当前是否使用缓存中的播放地址
     */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * 用于此次播放请求单的信息
     */
    public ReportParams getReportParams() {
        return reportParams;
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    /**
     * 此次播放请求到的播放源
     */
    public MgtvMediaPlayer.DataSourceInfo getDataSourceInfo() {
        return dataSourceInfo;
    }

    public void setDataSourceInfo(MgtvMediaPlayer.DataSourceInfo dataSourceInfo) {
        this.dataSourceInfo = dataSourceInfo;
    }
}
