/*
 * Builds search request parameters around one optional keyword: combineParams adds search_key only
 * when the keyword is non-empty, always sets page_size to 30, and then lets the inherited
 * combineParams finish.
 */
package com.cyvenor.tv.sdk.search.params;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 搜索关键字分支参数
 */
public class SearchKeyParams extends MgtvParameterWrapper {

    /** 搜索关键字，为空时不传search_key字段 */
    private String mSearchKey;

    // MARK: Constructors

    public SearchKeyParams(String searchKey) {
        mSearchKey = searchKey;
    }

    // MARK: Public Methods (Override)

    @Override
    public RequestParameter combineParams() {
        // A null or empty keyword leaves search_key out, so no blank value is sent.
        if (!StringUtils.isEmpty(mSearchKey)) {
            put("search_key", mSearchKey);
        }
        put("page_size", 30); // 取30条
        return super.combineParams();
    }
}
