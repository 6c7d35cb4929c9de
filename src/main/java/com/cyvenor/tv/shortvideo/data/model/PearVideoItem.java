/*
 * Extends the channel feed item with a dispatch URL, a sid and a time string, and is used as a
 * short-video content item. ContentPresenter sets the sid of each fetched item from the request
 * params before the list goes to the view.
 */
package com.cyvenor.tv.shortvideo.data.model;

/**
 * 梨视频信息流中的一条短视频（频道页的同名条目加上本页所需字段）：vid 经 CDN 调度（dispatchUrl）取播放地址，
 * sid/vTime 用于上报
 */
public class PearVideoItem extends com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem
        implements IShortVideoContentItem {

    private String dispatchUrl;

    private String sid;

    private String vTime;

    @Override
    public String getDispatchUrl() {
        return dispatchUrl;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVTime() {
        return vTime;
    }

    public void setVTime(String vTime) {
        this.vTime = vTime;
    }
}
