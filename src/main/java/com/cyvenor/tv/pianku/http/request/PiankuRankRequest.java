/*
 * Declares the rank-list request; it returns the raw String body, which RankPresenter then parses
 * itself as a JSON array.
 */
package com.cyvenor.tv.pianku.http.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 获取排行榜显示的内容数据
 */
public class PiankuRankRequest extends MgtvRequestWrapper<String> {
    public PiankuRankRequest(TaskCallback<String> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // This is the only request in the document using this API type key instead of
        // pianku_api_addr.
        return "recommend_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/rank";
    }
}
