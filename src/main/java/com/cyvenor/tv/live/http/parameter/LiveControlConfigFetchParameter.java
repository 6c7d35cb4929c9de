/*
 * Builds the live config fetch request from artistId plus a room value that joins the room flag
 * and the room key.
 */
package com.cyvenor.tv.live.http.parameter;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * 获取直播配置信息接口参数
 */

public class LiveControlConfigFetchParameter extends RequestParameter {
    private String mArtistId;
    private String mRoomFlag;
    private String mRoomKey;

    private final String ARTISTID = "artistId";
    private final String ROOM = "room";

    public LiveControlConfigFetchParameter(String artistId, String roomFlag, String roomKey) {
        mArtistId = artistId;
        mRoomFlag = roomFlag;
        mRoomKey = roomKey;
    }

    @Override
    public RequestParameter combineParams() {
        put(ARTISTID, mArtistId);
        // Flag a and key b give room=a-b; a null part appears as the text null through string
        // concatenation.
        put(ROOM, mRoomFlag + "-" + mRoomKey);
        return super.combineParams();
    }
}
