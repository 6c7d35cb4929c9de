/*
 * Puts the given play list string under playList and then adds the common keys.
 */
package com.cyvenor.tv.sdk.history.params;

import com.cyvenor.tv.base.network.RequestParameter;

public class PlayListParams extends CommonParams {
    private String playList;

    public PlayListParams(String playList, String from) {
        this.playList = playList;
    }

    @Override
    public RequestParameter combineParams() {
        put("playList", this.playList);
        return super.combineParams();
    }
}
