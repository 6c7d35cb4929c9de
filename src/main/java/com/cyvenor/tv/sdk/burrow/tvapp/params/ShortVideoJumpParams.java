/*
 * Carries the string ids and the topic title that a short video page opens with. All five fields
 * are strings that default to null, so an unset id reads as null, not -1 as in VodJumpParams.
 * UriJumper picks this type for the shortvideo host.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 短视频页跳转参数
 */
public class ShortVideoJumpParams extends PageJumpParams {

    private String partId;
    private String clipId;
    private String plId;
    private String vid;
    private String topicTitle;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
