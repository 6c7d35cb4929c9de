/*
 * Decides when to send a user with no linked mobile number to the bind page, limited to once per
 * calendar day shifted back five hours. checkAndShowBindPhone opens the page once the recorded
 * time has passed. recordBindPhoneShown must be called afterwards, or each check opens the page
 * again.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.usercenter.jump.JumperUtil;

public class LoginHelper {
    /**
     * Cached in memory and persisted under ShowPhoneBindTime; a value of 0 or less means it has
     * not been loaded yet.
     */
    public static long lastShowBindTime;

    /**
     * 是否需要绑定手机号
     */
    public static boolean needBindPhone() {
        if (AdapterUserPayManager.getInstance().isInitialized()
                && !AdapterUserPayManager.getInstance().hasRelateMobile()) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否需要显示手机号绑定界面
     */
    public static boolean checkAndShowBindPhone() {
        if (AdapterUserPayManager.getInstance().isInitialized()) {
            UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();
            if (userInfo != null && StringUtils.isEmpty(userInfo.getRelateMobile())) {
                if (lastShowBindTime <= 0) {
                    lastShowBindTime = ConfigUtils.getValue(null, "ShowPhoneBindTime", 0L);
                }
                // Compares against now minus 5 hours, so the day boundary falls at about 05:00
                // rather than at midnight.
                long utcTime = TimeUtil.now() - 5 * 60 * 60 * 1000;
                if (lastShowBindTime < utcTime) {
                    Logger.info("checkNeedBindPhone lastShowBindTime=" + lastShowBindTime + ",curTime=" + utcTime);
                    JumperUtil.gotoUserBindPhone(new PageJumpParams(), AppContext.getContext());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 记录手机号绑定界面显示
     */
    public static void recordBindPhoneShown() {
        String yyyyMMdd = TimeUtil.formatTime(TimeUtil.now() - 5 * 60 * 60 * 1000, "yyyy-MM-dd");
        // Stores 23:59:59 of the shifted date. If the page is shown at 10:00 on day D, the next
        // prompt is allowed at about 05:00 on D+1. If it is shown at 03:00 on D+1, the shifted
        // date is D, so the prompt is allowed again two hours later.
        lastShowBindTime = TimeUtil.parseTimeMillis(yyyyMMdd + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        ConfigUtils.setValue(null, "ShowPhoneBindTime", lastShowBindTime);
    }
}
