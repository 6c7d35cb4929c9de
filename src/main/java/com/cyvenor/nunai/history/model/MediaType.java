/*
 * Media source kinds with integer codes 1 to 3; HistoryItem2 keeps only the getTypeCode value in
 * its playType column, not the enum.
 */
package com.cyvenor.nunai.history.model;

public enum MediaType {
    /**
     * 单视频
     */
    TYPE_SINGLE_VIDEO(1),

    /**
     * 集合视频，比如：专题
     */
    TYPE_COLLECT_VIDEO(2),

    /**
     * 专辑视频
     */
    TYPE_ALBUM_VIDEO(3);

    private int typeCode;

    MediaType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
