package com.cyvenor.tv.pianku.http.param;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * Common parameters plus a fixed limit entry of "30", added after the base entries.
 */
public class LimitParams extends CommonParams {

    private static final String KEY_LIMIT = "limit";
    private static final String VALUE_LIMIT = "30";

    @Override
    public RequestParameter combineParams() {
        RequestParameter parameter = super.combineParams();
        parameter.put(KEY_LIMIT, VALUE_LIMIT);
        return parameter;
    }

}
