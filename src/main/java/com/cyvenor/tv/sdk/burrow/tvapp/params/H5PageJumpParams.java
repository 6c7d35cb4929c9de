package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * H5页跳转参数
 */
public class H5PageJumpParams extends PageJumpParams {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
