/*
 * String keys that name backend API addresses, one per service type. Every value ends in "_addr",
 * and most end in "_api_addr".
 */
package com.cyvenor.tv.adapter.config.api;

/**
 * These are compile-time constants, so Java copies their values into calling code, and a changed
 * value takes effect only after that code is recompiled.
 */
public class ApiTypeConstants {
    public static final String API_TYPE_AD = "ad_api_addr";
    /**
     * in_ott_pay_addr and in_ott_history_addr are the only keys without the "_api" part, so they
     * cannot be formed by appending "_api_addr" to a service name.
     */
    public static final String API_TYPE_INOTT_PAY = "in_ott_pay_addr";
    /**
     * The key string is nuc_api_addr, and the constant name does not mirror it.
     */
    public static final String API_TYPE_USER_PAY = "nuc_api_addr";
    public static final String API_TYPE_SEARCH = "search_api_addr";
    public static final String API_TYPE_RECOMMEND = "recommend_api_addr";
    /**
     * The key string is in_ott_task_api_addr, not a word taken from the constant name.
     */
    public static final String API_TYPE_ACTIVITIES = "in_ott_task_api_addr";
    public static final String API_TYPE_UPGC = "upgc_api_addr";
    /**
     * 短视频推荐
     */
    public static final String API_TYPE_SHORT_VIDEO_RECOMMEND = "shortvideo_api_addr";
    /**
     * VIP动态入口
     */
    public static final String API_TYPE_DYNAMIC_ENTRY = "aaa_vip_api_addr";
    /**
     * 用户会员
     */
    public static final String API_TYPE_AAA = "aaa_api_addr";
    /**
     * 会员活动
     */
    public static final String API_TYPE_VIPACT = "aaa_vipact_api_addr";
    /**
     * 通用反馈
     */
    public static final String API_TYPE_FEEDBACK = "support_api_addr";
    /**
     * 反馈回执
     */
    public static final String FEEDBACK_API_TYPE = "userfeedback_api_addr";
    public static final String API_TYPE_PROVIDER = "provider_api_addr";
    /**
     * This is the bare in_ott key. The recommend, history, proxy, search and pay keys are separate
     * entries that share its prefix.
     */
    public static final String API_TYPE_PROXY_OTT = "in_ott_api_addr";

    /**
     * 推荐
     */
    public static final String API_TYPE_PROXY_OTT_REC = "in_ott_recommend_api_addr";

    /**
     * 观看历史
     */
    public static final String API_TYPE_PROXY_OTT_HISTORY = "in_ott_history_addr";

    /**
     * 片库接口
     */
    public static final String API_TYPE_PIANKU = "pianku_api_addr";
    /**
     * 通用代理
     */
    public static final String API_TYPE_COMMON_PROXY = "in_ott_proxy_api_addr";
    /**
     * fac接口
     */
    public static final String API_TYPE_FAC = "fac_ott_api_addr";
    /**
     * 升级接口
     */
    public static final String API_TYPE_UPGRADE = "appupdate_api_addr";
    /**
     * 直播接口地址
     */
    public static final String API_TYPE_API_ADDR = "liveapi_api_addr";
    /**
     * Odin接口
     */
    public static final String API_TYPE_ODIN_CHANNEL = "odin_channel_api_addr";
    public static final String API_TYPE_ODIN_VOD = "odin_vod_api_addr";
    /**
     * The v2 VOD key is a separate entry from odin_vod_api_addr, so the two VOD addresses are
     * looked up independently.
     */
    public static final String API_TYPE_ODIN_VOD_V2 = "odin_vod_v2_api_addr";
    /**
     * History
     */
    public static final String API_TYPE_HISTORY = "history_api_addr";
    /**
     * inottSearch
     */
    public static final String API_TYPE_IN_OTT_SEARCH = "in_ott_search_api_addr";
}
