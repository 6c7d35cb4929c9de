/*
 * Parameters for one game. combineParams first lets the parent add its common fields, then adds
 * sportGameId, and returns this object as the finished parameter set.
 */
package com.cyvenor.tv.channel.sports.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

/**
 * 预约的比赛开始时查询其播放信息的参数
 */
public class PlayIdParams extends MgtvParameterWrapper {
    private String gameId;

    public PlayIdParams(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        put("sportGameId", gameId);
        return this;
    }
}
