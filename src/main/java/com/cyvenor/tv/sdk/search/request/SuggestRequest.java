/*
 * Describes the suggestion request, whose response decodes to a SearchBaseResponse wrapping a List
 * of SuggestBean. parseData delegates to the public parser, which can also be called directly with
 * raw response text.
 */
package com.cyvenor.tv.sdk.search.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.sdk.search.bean.SearchBaseResponse;
import com.cyvenor.tv.sdk.search.bean.suggest.SuggestBean;

import java.util.List;

/**
 * 联想词请求
 */
public class SuggestRequest extends MgtvRequestWrapper {

    public SuggestRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public Object parseData(String data) {
        return parseSuggestResponse(data);
    }

    @Override
    public String getApiType() {
        // Same address key as the other search requests; the path below is what selects the
        // suggestion endpoint.
        return "in_ott_search_api_addr";
    }

    @Override
    public String getApiName() {
        return "ott/so4tvapp/suggest";
    }

    public SearchBaseResponse<List<SuggestBean>> parseSuggestResponse(String data) {
        // Capturing List<SuggestBean> in the TypeReference lets fastjson build SuggestBean
        // elements; without it, the list would hold generic JSON objects.
        return JSONObject.parseObject(data, new TypeReference<SearchBaseResponse<List<SuggestBean>>>() {
        });
    }

}
