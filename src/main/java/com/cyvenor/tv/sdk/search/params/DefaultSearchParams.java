/*
 * Builds the request parameters for the default search page by fixing page_size at 30 before the
 * inherited combineParams runs.
 */
package com.cyvenor.tv.sdk.search.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 默认搜索页参数
 */
public class DefaultSearchParams extends MgtvParameterWrapper {

    @Override
    public RequestParameter combineParams() {
        put("page_size", 30); // 取30条
        return super.combineParams();
    }
}
