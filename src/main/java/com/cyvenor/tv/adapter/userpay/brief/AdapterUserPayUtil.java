/*
 * Keeps a lighter login state built from a TickectInfoModel, with a fixed bid and invoker.
 * updateUserInfo stores the model, parses its accept string into an int, derives mIsAccept from it
 * and writes the int through ConfigUtils. clear resets the in-memory state and that config group
 * together. isVip, isAllVip, isLogin and isAccept all return the same mIsAccept flag, while
 * getUuid and getTicket read the model directly. getAcceptKey reads the stored int rather than the
 * field.
 */
package com.cyvenor.tv.adapter.userpay.brief;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.core.ConfigUtils;

/**
 * 简化版用户登录/支付信息中心
 * 该版基本版
 */
public class AdapterUserPayUtil {

    /**
     * bid
     */
    public final static String BID_OTT = "3.1.1";

    /**
     * invoker
     */
    public final static String INVOKER_OTT = "ott";

    /**
     * UNLOGIN_HEAD :  非登录状态uuid头部
     */
    public final static String UNLOGIN_HEAD = "mgtvmac";

    /**
     * Config group name and key under which the parsed accept int is stored.
     */
    private final static String SP_TICKECT_IFNO = "sp_tickect_info";
    private final static String SP_TICKECT_IFN_ACCEPT_KEY = "sp_tickect_info_accpet_key";

    /**
     * AdapterUserPayUtil :  日志TAG
     */
    private final static String TAG = "AdapterUserPayUtil";

    /**
     * mInstance :  内存单例
     */
    private static volatile AdapterUserPayUtil mInstance;

    /**
     * tickectInfoModel :  鉴权用户信息
     */
    private TickectInfoModel tickectInfoModel;

    /**
     * mIsAccept :  isAccept 值是否大于0
     */
    private boolean mIsAccept;

    private AdapterUserPayUtil() {
        Logger.info(TAG,
                AppUtils.getPackageName(AppContext.getContext()) + TAG + " construct");

    }

    /**
     * getBid()
     *
     * @return bid
     */
    public String getBid() {
        return BID_OTT;
    }

    /**
     * 获取单利对象
     */
    public static AdapterUserPayUtil getInstance() {
        if (mInstance == null) {
            synchronized (AdapterUserPayManager.class) {
                if (mInstance == null) {
                    mInstance = new AdapterUserPayUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * getUuid()
     * 有用户信息则返回其uuid，否则返回非登录uuid
     *
     * @return uuid
     */
    public String getUuid() {
        // Falls back to the device-based uuid only when the model or its userinfo is null. A
        // userinfo with an empty uuid is returned as is, unlike AdapterUserPayManager.getUuid.
        return tickectInfoModel == null || tickectInfoModel.getUserinfo() == null
                ? getUnLoginUuid(SystemUtil.getMacNoDefAndStr())
                : tickectInfoModel.getUserinfo().getUuid();
    }

    /**
     * 设备ID(mac) 非登录状态没有设备ID则返回""
     * @param mac
     * @return
     */
    private static String getUnLoginUuid(String mac) {
        // An empty mac gives "", never the bare UNLOGIN_HEAD.
        return StringUtils.isEmpty(mac) ? "" : UNLOGIN_HEAD + mac;

    }

    /**
     * getTicket()
     * 如果用户未登陆，则返回null
     *
     * @return ticket
     */
    public String getTicket() {
        return tickectInfoModel != null ? tickectInfoModel.getTicket() : null;
    }

    /**
     * isVip()
     * 如果是VIP则返回true，不是则返回false
     *
     * @return 是否是vip
     */
    public boolean isVip() {
        // Returns the same flag as isAllVip, isLogin and isAccept, which is derived from the
        // accept value.
        return mIsAccept;
    }

    /**
     * isAllVip()
     * 是否是全会员
     *
     * @return 如果是全会员则返回true，不是则返回false
     */
    public boolean isAllVip() {
        return mIsAccept;
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return mIsAccept;
    }

    /**
     * getInvoker()
     *
     * @return invoker
     */
    public String getInvoker() {
        return INVOKER_OTT;
    }

    /**
     * getUserInfo()
     *
     * @return 鉴权用户信息
     */
    public TickectInfoModel getUserInfo() {
        return tickectInfoModel;
    }

    /**
     * Example: accept "2" parses to 2, sets the flag true and stores 2. Accept "abc" fails
     * isNumeric, stays 0, sets false and stores 0. A null model is stored, but the flag and the
     * stored value keep their old values.
     */
    public void updateUserInfo(TickectInfoModel tickectInfoModel) {
        this.tickectInfoModel = tickectInfoModel;
        int acceptKey = 0;
        if (tickectInfoModel != null) {
            String accept = tickectInfoModel.getIsAccept();
            if (!StringUtils.isEmpty(accept) && StringUtils.isNumeric(accept)) {
                try {
                    // If a numeric string too large for int reaches valueOf, the exception is
                    // logged and acceptKey stays 0, so the flag becomes false.
                    acceptKey = Integer.valueOf(accept);
                } catch (Exception e) {
                    Logger.error(TAG, "updateUserInfo accpect failed : " + e.getMessage());
                }
            }
            mIsAccept = acceptKey > 0;
            // Written on every non-null update, including a 0 result.
            ConfigUtils.put(SP_TICKECT_IFNO, SP_TICKECT_IFN_ACCEPT_KEY, acceptKey);
        }
    }

    public boolean isAccept() {
        return mIsAccept;
    }

    public int getAcceptKey() {
        // Returns 0 when nothing has been stored, for example after clear.
        return ConfigUtils.getInt(SP_TICKECT_IFNO, SP_TICKECT_IFN_ACCEPT_KEY, 0);
    }

    public void clear() {
        tickectInfoModel = null;
        mIsAccept = false;
        // Removes the whole config group, not just the accept key.
        ConfigUtils.clear(SP_TICKECT_IFNO);
    }

}
