/*
 * Carries the vclassId and title used to open a channel page, stored as given on top of the shared
 * PageJumpParams data.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 频道页跳转参数
 */
public class ChannelJumpParams extends PageJumpParams {

    private String vclassId;
    private String title;

    public String getVclassId() {
        return vclassId;
    }

    public void setVclassId(String vclassId) {
        this.vclassId = vclassId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
