/*
 * Moves a user session saved by an earlier app version in default SharedPreferences into
 * UserInfoDao. The move is guarded by the getStarcoreUserInfo config value and runs only while
 * that value is not 1. The class also builds MAC-based keys and recognizes a fixed set of five
 * error codes.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;

/**
 * 用户信息加载（支持老版本用户信息迁移）
 */
public class LocalUserInfoLoader {

    /**
     * 读取老版本SharedPreferences中的值
     */
    public static String getSharedString(String key, String defValue) {
        // The file name packageName + "_preferences" is the one Android's default preferences use,
        // so values written there by earlier code are read back.
        SharedPreferences mPrefs = AppContext.getContext().getSharedPreferences(AppUtils.getPackageName(AppContext.getContext()) + "_preferences",
                Context.MODE_PRIVATE);
        return mPrefs.getString(key, defValue);
    }

    /**
     * 生成mac对应的key
     */
    public static String buildMacKey(String mac) {
        // A null or empty mac returns "" rather than the bare prefix.
        if (!StringUtils.isEmpty(mac)) {
            return "mgtvmac" + mac;
        }
        return "";
    }

    /**
     * 老版本用户信息迁移
     */
    public static void migrateLegacyUserInfo() {
        boolean isStarcoretUserDataEditFlag = ConfigUtils.getValue(null, "getStarcoreUserInfo", -1) == 1;
        if (!isStarcoretUserDataEditFlag) {
            try {
                // The flag is set before reading, so later calls do not retry a failure below, and
                // the migration body runs at most once.
                ConfigUtils.setValue(null, "getStarcoreUserInfo", 1);
                String uuid = getSharedString("user_id", "");
                String ticket = getSharedString("web_token", "");
                // A session is migrated only when both uuid and ticket exist. The other fields
                // default to "" when absent.
                if (!StringUtils.isEmpty(uuid) && !StringUtils.isEmpty(ticket)) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUuid(uuid);
                    userInfo.setTicket(ticket);
                    userInfo.setNickName(getSharedString("name", ""));
                    userInfo.setEndData(getSharedString("vip_end_date", ""));
                    userInfo.setEmail(getSharedString("email", ""));
                    userInfo.setLoginAccount(getSharedString("account", ""));
                    userInfo.setAvatar(getSharedString("avatar", ""));
                    userInfo.setRelateMobile(getSharedString("relate_mobile", ""));
                    userInfo.setVipTag(getSharedString("vip_id", ""));
                    userInfo.setLoginType(getSharedString("loginMode", ""));
                    UserInfoDao.getInstance().saveUserInfo(userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断错误码（2040350,2040341,2040342,2040340,2040347）
     */
    public static boolean isRetryableErrorCode(String mgtvUserCenterErrorCode) {
        // Returns true for exactly these five codes; null or any other value gives false.
        return "2040350".equals(mgtvUserCenterErrorCode) ||
                "2040341".equals(mgtvUserCenterErrorCode) ||
                "2040342".equals(mgtvUserCenterErrorCode) ||
                "2040340".equals(mgtvUserCenterErrorCode) ||
                "2040347".equals(mgtvUserCenterErrorCode);
    }
}
