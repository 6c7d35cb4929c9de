/*
 * Builds the room token request from a LiveOptsModel, sending its roomId as key and its flag as
 * flag, plus a fixed zip value.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;

/**
 * 获取直播间Token信息
 */

public class MqttTokenFetchParameter extends RequestParameter {
    private LiveOptsModel mLiveOptsModel;

    private final String KEY = "key";
    private final String FLAG = "flag";
    private final String ZIP = "zip";
    private final String FLAG_ZIP = "2";

    public MqttTokenFetchParameter(LiveOptsModel liveOptsModel) {
        mLiveOptsModel = liveOptsModel;
    }

    @Override
    public RequestParameter combineParams() {
        // A null model still yields a request, carrying only zip=2.
        if (mLiveOptsModel != null) {
            put(KEY, mLiveOptsModel.roomId);
            put(FLAG, mLiveOptsModel.flag);
        }
        put(ZIP, FLAG_ZIP);
        return super.combineParams();
    }

}
