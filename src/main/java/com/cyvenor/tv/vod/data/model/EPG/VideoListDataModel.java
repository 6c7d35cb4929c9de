/*
 * Plain holder for one page of the list, filled through setters; nothing ties the numbers
 * together, so rows is not checked against pageSize and total is whatever was set.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import java.util.List;

/**
 * 剧集列表一页的数据：本页的节目、页号、页大小、总数
 */
public class VideoListDataModel {
    /**
     * Null until setRows is called; the list is stored as given, not copied.
     */
    private List<VideoListItemModel> rows;
    private int pageNo;
    private int pageSize;
    private int total;
    private int extraCount;
    /**
     * Carried alongside the page as a VideoInfoRelatedPlayModel; this class does not read it.
     */
    private VideoInfoRelatedPlayModel relatedPlay;

    public List<VideoListItemModel> getRows() {
        return rows;
    }

    public void setRows(List<VideoListItemModel> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public VideoInfoRelatedPlayModel getRelatedPlay() {
        return relatedPlay;
    }

    public void setRelatedPlay(VideoInfoRelatedPlayModel relatedPlay) {
        this.relatedPlay = relatedPlay;
    }
}
