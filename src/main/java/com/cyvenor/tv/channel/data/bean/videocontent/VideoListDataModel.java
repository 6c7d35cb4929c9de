/*
 * Holds the list rows; the getter and setter pass the list reference through unchanged.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

import java.util.List;

/**
 * 片段列表数据
 */
public class VideoListDataModel {
    private List<VideoListItemModel> rows;

    public List<VideoListItemModel> getRows() {
        return rows;
    }

    public void setRows(List<VideoListItemModel> rows) {
        this.rows = rows;
    }
}
