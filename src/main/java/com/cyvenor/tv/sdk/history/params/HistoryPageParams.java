/*
 * Parameters for one page of history: the page size, the position and time to page back from, the
 * source and a filter flag, followed by the common keys.
 */
package com.cyvenor.tv.sdk.history.params;

import com.cyvenor.tv.base.network.RequestParameter;

public class HistoryPageParams extends CommonParams {
    private int pageSize;
    private int beforePos;
    private long beforeTime;
    private int historyFrom;
    private int isFilter;

    public HistoryPageParams(int pageSize, int beforePos, long beforeTime, int historyFrom, int isFilter) {
        this.pageSize = pageSize;
        this.beforePos = beforePos;
        this.beforeTime = beforeTime;
        this.historyFrom = historyFrom;
        this.isFilter = isFilter;
    }

    @Override
    public RequestParameter combineParams() {
        put("pageSize", pageSize);
        put("beforePos", beforePos);
        put("beforeTime", beforeTime);
        // A historyFrom of 0 is treated as unset and the key is left out; the other four keys are
        // always sent.
        if (historyFrom != 0) {
            put("historyFrom", historyFrom);
        }
        put("isFilter", isFilter);
        return super.combineParams();
    }
}
