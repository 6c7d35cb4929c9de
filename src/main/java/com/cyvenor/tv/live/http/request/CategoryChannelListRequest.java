/*
 * Declares an endpoint for MgtvRequestWrapper whose api name depends on whether ServerSideConfigs
 * reports a test user. CategoryChannelListModel results go to an LFMBaseErrorCallback.
 */
package com.cyvenor.tv.live.http.request;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;

/**
 * 分类接口请求类
 *
 */
public class CategoryChannelListRequest extends MgtvRequestWrapper<CategoryChannelListModel> {
    public CategoryChannelListRequest(LFMBaseErrorCallback<CategoryChannelListModel> callback, RequestParameter params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }


    @Override
    public String getApiName() {
        // Evaluated on each call, so the chosen name follows the current test-user flag rather
        // than the flag's value at construction.
        return ServerSideConfigs.isTestUser() ? "epg/turnplay/getLiveAssetCategoryListAndTVLive" : "epg/turnplay/getLiveAssetCategoryList";
    }

}
