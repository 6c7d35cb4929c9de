/*
 * Holds one page of PearVideoItem results, its page number and its item list. Both are set and
 * read through plain accessors with no checks, and the list is stored by reference, so it may be
 * null.
 */
package com.cyvenor.tv.vod.dynamic.data.videocontent;

import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import java.util.List;

/**
 * 梨视频数据
 */
public class PearVideoData {

    //当前页
    private int pageNum;

    //梨视频列表
    private List<PearVideoItem> videos;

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
        // Relies on the list's own toString, so each item prints as PearVideoItem defines it, and
        // a null list prints as null.
        return "PearVideoData{"
                + "pageNum=" + pageNum
                + ", videos=" + videos
                + '}';
    }
}
