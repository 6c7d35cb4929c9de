/*
 * Lists the ad error codes sent in error reports, each holding its code as a string read through
 * getCode. Play errors use codes in the 400s, picture errors the 500s, and tracking monitor errors
 * the 700s.
 */
package com.cyvenor.tv.sdk.ad.report.error;

/**
 * 广告错误码
 */
public enum AdErrorCode {

    DEFAULT_PLAY_ERROR("400"),//其他错误
    VIDEO_REQ_TIMEOUT("402"), //视频获取超时
    VIDEO_NOT_SUPPORT("405"), //解码器不支持
    DEFAULT_PIC_SHOW_ERROR("500"), //其他错误
    PIC_SIZE_INVALID("501"), //图片资源的大小不一致
    LOAD_PIC_FAIL("502"), //图片加载失败
    DEFAULT_MONITOR_ERROR("700"),
    MONITOR_NET_ERROR("701"),
    OTHER_ERROR("900"); //未识别的错误码

    private String code;

    AdErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
