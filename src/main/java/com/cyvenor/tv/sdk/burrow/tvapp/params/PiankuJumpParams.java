/*
 * Carries the channel id, tag id and filter data for the film library page. BaseUriModel fills
 * these by matching uri query keys to field names, so a key named tagId sets tagId. filterData is
 * kept as one raw string, and nothing here parses it.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 片库页跳转参数
 */
public class PiankuJumpParams extends PageJumpParams {

    private String channelId;
    private String tagId;
    private String filterData;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getFilterData() {
        return filterData;
    }

    public void setFilterData(String filterData) {
        this.filterData = filterData;
    }
}
