/*
 * Integer codes for stream quality levels and their display names.
 */
package com.cyvenor.tv.sdk.playerframework.model;

/**
 * 码流（清晰度）标识
 */
public class BitStream {

    public static final int STREAM_LOW = 0;
    public static final int STREAM_STANDARD = 1;
    public static final int STREAM_HIGH = 2;
    public static final int STREAM_SUPER = 3;
    public static final int STREAM_BLUE = 4;
    /**
     * Codes 0 to 4 run in order, but 4K jumps to 9, so a loop or array over a contiguous range
     * misses it.
     */
    public static final int STREAM_4K = 9;

    /**
     * 码流的显示名称，未知码流返回空串
     */
    public static String getString(int stream) {
        switch (stream) {
            case STREAM_LOW:
                return "流畅";
            case STREAM_STANDARD:
                return "标清";
            case STREAM_HIGH:
                return "高清";
            case STREAM_SUPER:
                return "超清";
            case STREAM_BLUE:
                return "蓝光";
            case STREAM_4K:
                return "4K";
            // Any other code, such as 5 to 8, yields an empty string rather than null, so callers
            // can show the result directly.
            default:
                return "";
        }
    }
}
