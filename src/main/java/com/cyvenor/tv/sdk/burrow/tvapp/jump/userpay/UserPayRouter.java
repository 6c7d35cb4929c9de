/*
 * Routes in-process jumps to user-centre and payment pages and can hold jumps back behind a user
 * agreement. The agreement state lives in two static fields: a required flag set by
 * setAgreementRequired, and a cached status read from the "userAgreementSetting" config value.
 * checkUserAgreement reads that config only while the agreement is required and the cache is not
 * yet 1. acceptAgreement stores 1 in both the config and the cache. Each goto method sends a fixed
 * path such as "user/login" with its params to ClassRouter, with logging along the way.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.callback.FlagCallback;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserAgreementParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;

public class UserPayRouter {

    /**
     * Defaults to false, so checkUserAgreement passes every jump until setAgreementRequired(true)
     * is called.
     */
    private static boolean agreementRequired;
    /**
     * Cached copy of the config value, where 1 means accepted. It starts at 0, so the first check
     * made while the agreement is required reads the config.
     */
    private static int agreementStatus;

    public static void setAgreementRequired(boolean value) {
        agreementRequired = value;
    }

    public static boolean checkUserAgreement() {
        // Once the status is 1, the config is not read again. Any other status is re-read on every
        // call, for example -1 when the key was never stored.
        if (agreementRequired && agreementStatus != 1) {
            agreementStatus = ConfigUtils.getInt(null, "userAgreementSetting", -1);
            if (agreementStatus != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the jump is diverted to the agreement page, which receives the original
     * uri and isAppJump in UserAgreementParams. Returns false when the agreement check passes and
     * nothing was opened. The callback is called only on diversion, and always with true.
     */
    public static boolean jumpWithAgreement(String userJumpUri, boolean isAppJump, FlagCallback callback) {
        if (!checkUserAgreement()) {
            UserAgreementParams userAgreementParams = new UserAgreementParams();
            userAgreementParams.setUserJumpUri(userJumpUri);
            userAgreementParams.setAppJump(isAppJump);
            PageJumper.openUserAgreement(userAgreementParams);
            if (callback != null) {
                callback.onFlag(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Persisting to config lets later reads of "userAgreementSetting" see 1. Setting the cache
     * makes checkUserAgreement skip the config read from then on.
     */
    public static void acceptAgreement() {
        ConfigUtils.put(null, "userAgreementSetting", 1);
        agreementStatus = 1;
    }

    public static void gotoBindPhone(PageJumpParams pageJumpParams) {
        routePage("user/bindphone", pageJumpParams);
    }

    /**
     * 用户中心券使用记录
     */
    public static void gotoTicketRecord(PageJumpParams pageJumpParams) {
        routePage("user/ticketrecord", pageJumpParams);
    }

    public static void gotoPurchase(PageJumpParams pageJumpParams) {
        routePage("user/purchase", pageJumpParams);
    }

    /**
     * 用户中心剩余券
     */
    public static void gotoTicketRemain(PageJumpParams pageJumpParams) {
        routePage("user/ticketremain", pageJumpParams);
    }

    public static void gotoQrcodePay(PayJumperParams pageJumpParams) {
        routePage("pay/qrcodepay", pageJumpParams);
    }

    public static void gotoLogin(UserLoginJumpParams pageJumpParams) {
        routePage("user/login", pageJumpParams);
    }

    public static void gotoVipCardExchange(PageJumpParams pageJumpParams) {
        routePage("user/vipcardexchange", pageJumpParams);
    }

    public static void gotoPayAgreement(PageJumpParams pageJumpParams) {
        routePage("pay/agreement", pageJumpParams);
    }

    public static void gotoVoucher(PageJumpParams pageJumpParams) {
        routePage("user/voucher", pageJumpParams);
    }

    /**
     * Null params are allowed and passed to ClassRouter as null; only the log line differs.
     */
    private static void routePage(String pageJumpType, PageJumpParams pageJumpParams) {
        if (pageJumpParams == null) {
            Logger.i("SdkToUserPayPage", "--->gotoPageRouter, uriPath:" + pageJumpType);
        } else {
            Logger.i("SdkToUserPayPage", "--->gotoPageRouter, uriPath:" + pageJumpType
                    + ", params:" + pageJumpParams.toString());
        }
        // Opens with the application context from AppContext, never a caller's context.
        ClassRouter.getInstance().open(pageJumpType, pageJumpParams, AppContext.getContext());
    }
}
