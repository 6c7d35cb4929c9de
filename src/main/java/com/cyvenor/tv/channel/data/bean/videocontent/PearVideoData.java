/*
 * Holds one page of PearVideoItem results with its page number; pageNum stays 0 and videos null
 * until set, and toString prints each item through the list's own toString.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

import java.util.List;

public class PearVideoData {
    private int pageNum;       // 当前页码
    private List<PearVideoItem> videos;       // 内容实体列表

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<PearVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<PearVideoItem> videos) {
        this.videos = videos;
    }

    @Override
    public String toString() {
        return "PearVideoData{" +
                "pageNum=" + pageNum +
                ", videos=" + videos +
                '}';
    }
}
