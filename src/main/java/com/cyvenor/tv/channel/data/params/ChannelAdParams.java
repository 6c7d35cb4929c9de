/*
 * Serializes the ad info bean to JSON with fastjson and adds it as the only parameter, under key
 * "p". The parent class then finishes combining the parameters.
 */
package com.cyvenor.tv.channel.data.params;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.ad.http.ReAdInfoBean;

public class ChannelAdParams extends RequestParameter {
    private static final String TAG = "ChannelAdParams";
    private ReAdInfoBean mAdInfo;
    private final String NAME_P = "p";

    public ChannelAdParams(ReAdInfoBean adInfo) {
        this.mAdInfo = adInfo;
    }

    @Override
    public RequestParameter combineParams() {
        put(NAME_P, JSON.toJSON(mAdInfo));
        return super.combineParams();
    }
}
