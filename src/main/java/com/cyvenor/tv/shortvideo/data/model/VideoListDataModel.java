/*
 * One list page. ContentPresenter copies pageNo and totalPage into its PageInfo, which decides
 * whether more pages are requested.
 */
package com.cyvenor.tv.shortvideo.data.model;

import java.util.List;

/**
 * 短视频列表的一页
 */
public class VideoListDataModel {

    private int pageNo;

    private int totalPage;

    /**
     * Null entries, and entries whose type reads "8", are dropped before the rows reach the view.
     */
    private List<VideoListItemModel> rows;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<VideoListItemModel> getRows() {
        return rows;
    }

    public void setRows(List<VideoListItemModel> rows) {
        this.rows = rows;
    }
}
