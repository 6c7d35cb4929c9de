/*
 * One feed page. ContentPresenter stores pageNum as the current page index and hands the videos to
 * the view.
 */
package com.cyvenor.tv.shortvideo.data.model;

import java.util.List;

/**
 * 梨视频信息流的一页
 */
public class PearVideoData {

    private int pageNum;

    /**
     * With a view attached, a null or empty list returns before paging is updated.
     */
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
}
