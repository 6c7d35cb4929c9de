/*
 * Smallest report type: the shared base fields plus a fixed bid and act "dvon". It keeps no state
 * of its own, so instances differ only in what the base fields read when combineParams runs.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.base.network.RequestParameter;

public class DvParams extends BaseParams {
    private static final String FIELD_BID = "bid";
    private static final String FIELD_ACT = "act";

    private static final String VALUE_BID = "3.1.132";
    private static final String VALUE_ACT = "dvon";

    @Override
    public RequestParameter combineParams() {
        super.combineParams();

        put(FIELD_BID, VALUE_BID);
        put(FIELD_ACT, VALUE_ACT);

        return this;
    }
}
