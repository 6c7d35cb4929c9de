/*
 * Holds the numeric error codes an authorization response can carry and folds each into one of two
 * player error strings. switchAuthUrlCodeToCommonCode sends the invalid-video, offline,
 * auth-failure and CDN-missing-source codes to "2010261" and every other value, listed here or
 * not, to "2010204".
 */
package com.cyvenor.tv.shortvideo.data.constant;

public class AuthCodeType {

    public static final int AUTH_CODE_PARAME_MISS = 2040113; // 参数缺少
    public static final int AUTH_CODE_PARAME_ERROR = 2040116; // 参数错误
    public static final int AUTH_CODE_CDN_FAILED = 2040302; // CDN错误
    public static final int AUTH_CODE_VIDEO_INVAILD = 2040303; // 视频无效
    public static final int AUTH_CODE_VIDEO_OFF_LINE = 2040304; // 视频已下线
    public static final int AUTH_CODE_VIDEO_THIRD_ERROR = 2040321; // 合作方错误
    public static final int AUTH_CODE_THIRD_PARAME_MISS = 2040329; // 合作方参数缺少
    public static final int AUTH_CODE_THIRD_JSON_MISS = 2040330; // 合作方返回JSON缺少
    public static final int AUTH_CODE_USER_CENTER_FAILED = 2040340; // 用户中心接口调用失败
    public static final int AUTH_CODE_USER_CENTER_TICKET_EXPIRED = 2040341; // 用户中心ticket失效
    public static final int AUTH_CODE_USER_LOGIN_REPEAT = 2040342;
    public static final int AUTH_CODE_BILL_CENTER_ERROR = 2040350; // 计费中心错误
    public static final int AUTH_CODE_BILL_CENTER_FAILED = 2040351; // 计费中心接口调用失败
    public static final int AUTH_CODE_CDN_NOT_FIND_VIDEO = 2040353; // CDN未找到视频源
    public static final int AUTH_CODE_CDN_ERROR = 2040354;
    public static final int AUTH_CODE_CDN_UNKOWN_ERROR = 2040355; // cdn不可知错误

    /**
     * Declared last but numerically it sits between 2040351 and 2040353; the switch below groups
     * codes by meaning, not by declaration order.
     */
    public static final int AUTH_CODE_AUTH_FAILED = 2040352; // 鉴权错误

    /**
     * The first case group and the default give the same result, so those cases only record which
     * codes are known; moving a code into the second group is what changes its result. Examples:
     * 2040341 gives "2010204", 2040353 gives "2010261", and an unknown 0 gives "2010204". Case
     * labels work because every constant is a static final int.
     */
    public static String switchAuthUrlCodeToCommonCode(int code) {
        String playerCode;
        switch (code) {
            case AUTH_CODE_PARAME_MISS: // 2040113
            case AUTH_CODE_PARAME_ERROR: // 2040116
            case AUTH_CODE_CDN_FAILED: // 2040302
            case AUTH_CODE_VIDEO_THIRD_ERROR: // 2040321
            case AUTH_CODE_THIRD_PARAME_MISS: // 2040329
            case AUTH_CODE_THIRD_JSON_MISS: // 2040330
            case AUTH_CODE_USER_CENTER_FAILED: // 2040340
            case AUTH_CODE_USER_CENTER_TICKET_EXPIRED: // 2040341
            case AUTH_CODE_USER_LOGIN_REPEAT: // 2040342
            case AUTH_CODE_BILL_CENTER_ERROR: // 2040350
            case AUTH_CODE_BILL_CENTER_FAILED: // 2040351
            case AUTH_CODE_CDN_ERROR: // 2040354
            case AUTH_CODE_CDN_UNKOWN_ERROR: // 2040355
                playerCode = "2010204";
                break;
            case AUTH_CODE_VIDEO_INVAILD: // 2040303
            case AUTH_CODE_VIDEO_OFF_LINE: // 2040304
            case AUTH_CODE_AUTH_FAILED: // 2040352
            case AUTH_CODE_CDN_NOT_FIND_VIDEO: // 2040353
                playerCode = "2010261";
                break;
            default:
                playerCode = "2010204";
                break;
        }
        return playerCode;
    }
}
