/*
 * Builds the room detail request from an lid and an integer type; combineParams puts lid as given
 * and type boxed through Integer.valueOf before delegating to RequestParameter.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * 直播间详情接口参数
 */

public class RoomInfoParameter extends RequestParameter {

    private String mLid;
    private int mType;

    private final String LID = "lid";
    private final String TYPE = "type";

    public RoomInfoParameter(String lid, int type) {
        mLid = lid;
        mType = type;
    }

    @Override
    public RequestParameter combineParams() {
        put(LID, mLid);
        put(TYPE, Integer.valueOf(mType));
        return super.combineParams();
    }

}
