/*
 * Carries the topic id, vclassId and title for a sports topic page. All three are plain strings
 * that default to null, and none of the hosts matched in UriJumper.uriModelOf selects this type.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 体育专题页跳转参数
 */
public class SportsTopicJumpParams extends PageJumpParams {

    private String sportTopicId;
    private String vclassId;
    private String title;

    public String getSportTopicId() {
        return sportTopicId;
    }

    public void setSportTopicId(String sportTopicId) {
        this.sportTopicId = sportTopicId;
    }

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
