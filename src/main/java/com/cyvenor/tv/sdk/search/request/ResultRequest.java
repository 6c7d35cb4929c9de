/*
 * Describes the search-results request. parseData routes the response body to parseSearchResponse,
 * which decodes it as a SearchBaseResponse of ResultDataModel, while the API type key and path
 * select the endpoint.
 */
package com.cyvenor.tv.sdk.search.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.search.bean.SearchBaseResponse;
import com.cyvenor.tv.sdk.search.bean.result.ResultDataModel;

/**
 * 搜索请求
 */
public class ResultRequest extends MgtvRequestWrapper {
    public ResultRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public Object parseData(String data) {
        return parseSearchResponse(data);
    }

    /**
     * 解析搜索结果
     */
    public SearchBaseResponse<ResultDataModel> parseSearchResponse(String responseText) {
        // Capturing the full generic type in the TypeReference lets fastjson decode the nested
        // ResultDataModel instead of a generic JSON object.
        return JSONObject.parseObject(responseText, new TypeReference<SearchBaseResponse<ResultDataModel>>() {
        });
    }

    @Override
    public String getApiType() {
        // Shares its address key with the hot-word and suggestion requests; only the API name
        // differs among the three.
        return "in_ott_search_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/so4tvapp/search";
    }

}
