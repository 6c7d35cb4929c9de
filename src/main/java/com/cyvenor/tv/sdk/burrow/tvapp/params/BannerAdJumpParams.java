/*
 * Carries an id and a URL for opening the ad page on top of the shared PageJumpParams data; both
 * are plain strings with no checks.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 广告页跳转参数
 */
public class BannerAdJumpParams extends PageJumpParams {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
