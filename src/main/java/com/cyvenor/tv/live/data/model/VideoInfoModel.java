/*
 * Carries the texts shown for a channel: titles, begin and end times, channel number and current
 * programme, plus a flag to hide the tip icon. The text fields stay null until set, and the
 * boolean defaults to false, so needHideTipIcon reads false unless a caller sets it.
 */
package com.cyvenor.tv.live.data.model;

/**
 * 频道信息/频道提示的显示数据
 */
public class VideoInfoModel {
    private String mainTitle;
    private String subTitle;
    /**
     * Times are plain text; nothing here parses them or checks that begin comes before end.
     */
    private String beginTime;
    private String endTime;
    /**
     * Kept as text, so a leading zero survives.
     */
    private String channelNumber;
    private String currentprogram;
    private boolean needHideTipIcon;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getCurrentprogram() {
        return currentprogram;
    }

    public void setCurrentprogram(String currentprogram) {
        this.currentprogram = currentprogram;
    }

    public boolean isNeedHideTipIcon() {
        return needHideTipIcon;
    }

    public void setNeedHideTipIcon(boolean needHideTipIcon) {
        this.needHideTipIcon = needHideTipIcon;
    }
}
