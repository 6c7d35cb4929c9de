/*
 * Keeps ad playback parameters in static fields shared across the process. Video type, skip
 * seconds, skip count and VIP skip info are set and read directly, while the VIP flag and uuid are
 * read live from AdapterUserPayManager on each call.
 */
package com.cyvenor.tv.sdk.ad.util;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.sdk.ad.vipskip.VipSkipAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告全局参数控制类
 */

public class AdGlobalState {
    private static List<String>             idList;
    private static int                      skipSecond;
    private static int                      vipType;
    private static int                      skipCount;
    private static VipSkipAdInfo            vipSkipInfo;
    private static int                      lastReqTime;

    /**
     * Builds the default id list on the first call and returns the same mutable list afterwards,
     * so changes made by any caller persist for all.
     */
    public static List<String> getIdList() {
        if (idList == null) {
            idList = new ArrayList<>();
            idList.add("12");
            idList.add("1");
            idList.add("13");
            idList.add("2");
            idList.add("11");
        }
        return idList;
    }

    /**
     * 1 for a VIP user, otherwise 0, checked on every call.
     */
    public static int getVipFlag() {
        return AdapterUserPayManager.getInstance().isVip() ? 1 : 0;
    }

    /**
     * Empty string when no user info is available.
     */
    public static String getUuid() {
        UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();
        return userInfo != null ? userInfo.getUuid() : "";
    }

    /**
     * 设置视频类型和跳过秒数
     */
    public static void setPlayParams(int videoType, int skipSecond) {
        // The video type is stored in vipType and read back by getVideoType.
        vipType = videoType;
        setSkipSecond(skipSecond);
    }

    public static void setSkipSecond(int second) {
        skipSecond = second;
    }

    /**
     * 最近一次广告请求时间，单位秒
     */
    public static void setLastReqTime(int time) {
        lastReqTime = time;
    }

    public static void setSkipCount(int count) {
        skipCount = count;
    }

    public static int getSkipCount() {
        return skipCount;
    }

    public static int getVideoType() {
        return vipType;
    }

    public static int getSkipSecond() {
        return skipSecond;
    }

    /**
     * 设置会员点播会员跳过广告信息
     */
    public static void setVipSkipInfo(VipSkipAdInfo advipSkipInfo) {
        vipSkipInfo = advipSkipInfo;
    }

    public static VipSkipAdInfo getVipSkipInfo() {
        return vipSkipInfo;
    }
}
