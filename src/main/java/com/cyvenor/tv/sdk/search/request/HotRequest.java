/*
 * Describes the hot-word request: the address key and API path it reports, and how its response
 * text becomes a typed SearchBaseResponse of RecommendDataBean.
 */
package com.cyvenor.tv.sdk.search.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.search.bean.SearchBaseResponse;
import com.cyvenor.tv.sdk.search.bean.recommend.RecommendDataBean;

/**
 * 热词请求
 */
public class HotRequest extends MgtvRequestWrapper {
    public HotRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_search_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/so4tvapp/hot";
    }

    @Override
    public Object parseData(String data) {
        // parseData is declared to return Object, so a caller that needs the typed response must
        // cast it or call parseHotResponse directly.
        return parseHotResponse(data);
    }

    public SearchBaseResponse<RecommendDataBean> parseHotResponse(String data) {
        // The anonymous TypeReference subclass keeps the generic argument at runtime, so fastjson
        // builds RecommendDataBean for the nested type rather than a plain JSONObject.
        return JSONObject.parseObject(data, new TypeReference<SearchBaseResponse<RecommendDataBean>>() {
        });
    }

}
