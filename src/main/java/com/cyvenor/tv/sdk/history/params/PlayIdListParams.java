/*
 * Sends a list of play ids as one comma-joined playId value alongside the common keys.
 */
package com.cyvenor.tv.sdk.history.params;

import com.cyvenor.tv.base.network.RequestParameter;

import java.util.List;

public class PlayIdListParams extends CommonParams {
    private List<String> playIdList;
    private static final String SEPARATOR = ",";

    public PlayIdListParams(List<String> playIdList) {
        this.playIdList = playIdList;
    }

    @Override
    public RequestParameter combineParams() {
        put("playId", transformList());
        return super.combineParams();
    }

    /**
     * Appends each id plus a comma, then drops the final comma, so ["a", "b"] becomes "a,b" and an
     * empty list gives "". The list must be non-null, and a null element is written as "null".
     */
    private String transformList() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < playIdList.size(); index++) {
            stringBuilder.append(playIdList.get(index)).append(SEPARATOR);
        }
        if (stringBuilder.length() == 0) {
            return "";
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }
}
