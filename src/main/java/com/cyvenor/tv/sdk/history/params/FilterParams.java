/*
 * Request parameters for a filter call: the play list string, the filter flag and a did value are
 * put before the common keys from CommonParams.
 */
package com.cyvenor.tv.sdk.history.params;

import com.cyvenor.tv.base.network.RequestParameter;

public class FilterParams extends CommonParams {
    private String playList;
    private int isFilter;
    private int did;

    public FilterParams(String playList, int isFilter) {
        this.playList = playList;
        this.isFilter = isFilter;
    }

    @Override
    public RequestParameter combineParams() {
        put("did", did);
        put("playList", playList);
        put("isFilter", isFilter);
        return super.combineParams();
    }
}
