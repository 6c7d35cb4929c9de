/*
 * Extends the wrapper's base parameters with a fixed page size for paged requests.
 */
package com.cyvenor.tv.netconfig.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

public class PagedParams extends MgtvParameterWrapper {

    /**
     * 分页最大条目数
     */
    private static final int MAX_PAGE_SIZE = 50;

    /**
     * 当前页码
     */
    private static final String PAGE_INDEX = "page_index";

    /**
     * 每页条数
     */
    private static final String PAGE_SIZE = "page_size";

    private static final String NEXT_INDEX = "next_index";

    @Override
    public RequestParameter combineParams() {
        // The base parameters are put first, then page_size is added.
        super.combineParams();
        // Every request asks for 50 items per page, and no page index is set here.
        put(PAGE_SIZE, MAX_PAGE_SIZE);
        return this;
    }
}
