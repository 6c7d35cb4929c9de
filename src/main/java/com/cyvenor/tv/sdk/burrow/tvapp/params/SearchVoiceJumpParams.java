/*
 * Holds only the search key for the voice search page; a uri query key named searchKey fills it
 * through BaseUriModel.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 语音搜索页跳转参数
 */
public class SearchVoiceJumpParams extends PageJumpParams {

    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
