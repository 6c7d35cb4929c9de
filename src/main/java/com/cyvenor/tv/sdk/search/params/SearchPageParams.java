/*
 * Builds the parameters for one page of search results, holding the optional keyword, the type
 * sent as fst_type, the page number and a fixed page_size of 30. It then hands off to the
 * inherited combineParams.
 */
package com.cyvenor.tv.sdk.search.params;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 搜索页参数
 */
public class SearchPageParams extends MgtvParameterWrapper {

    /** 搜索关键字，为空时不传search_key字段 */
    private String searchKey;

    /** 搜索类型 */
    private String type;

    /** 页码 */
    private int pageIndex;

    // MARK: Constructors

    public SearchPageParams(String key, String type, int pageIndex) {
        searchKey = key;
        this.type = type;
        this.pageIndex = pageIndex;
    }

    // MARK: Public Methods (Override)

    @Override
    public RequestParameter combineParams() {
        if (!StringUtils.isEmpty(searchKey)) {
            put("search_key", searchKey);
        }

        // Unlike search_key, fst_type is put even when type is null or empty.
        put("fst_type", type);

        // pageIndex is passed through unchanged, with no range check in this class.
        put("page", pageIndex);

        put("page_size", 30);

        return super.combineParams();
    }
}
