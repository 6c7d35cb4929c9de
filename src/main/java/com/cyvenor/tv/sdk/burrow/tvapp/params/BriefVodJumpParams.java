package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 简版播放器跳转参数
 */
public class BriefVodJumpParams extends PageJumpParams {

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
