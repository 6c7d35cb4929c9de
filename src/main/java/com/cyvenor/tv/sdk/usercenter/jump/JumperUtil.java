/*
 * Opens user-center pages by route path through the class router, passing the caller's page-jump
 * parameters along. Each goto method maps to one route string, and those strings match the PAGE_*
 * constants. gotoMyChannel instead builds a channel-home deep link with query parameters and hands
 * it to the intent launcher.
 */
package com.cyvenor.tv.sdk.usercenter.jump;

import android.content.Context;
import android.net.Uri;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;

public class JumperUtil {
    /**
     * This fragment and the next begin with '&', so they are appended after the from parameter in
     * the deep link.
     */
    public static final String KEY_ACTIONSOURCEID = "&actionSourceId=";
    public static final String KEY_V_CLASS_ID = "&vclassId=";
    /**
     * Route paths take the form "prefix/page", where the prefix is one of the *_PRE values below.
     */
    public static final String PAGE_OTT_BIND_PHONE = "user/bindphone";
    public static final String PAGE_OTT_CHANNEL_PRE = "channel";
    public static final String PAGE_OTT_PAY_PRE = "pay";
    public static final String PAGE_OTT_USERPAY_APP_PRE = "userpayapp";
    public static final String PAGE_OTT_USER_INFO = "userpayapp/userinfo";
    public static final String PAGE_OTT_USER_LOGIN = "user/login";
    public static final String PAGE_OTT_USER_MACHINE_CARD_BIND = "user/machinecardbind";
    public static final String PAGE_OTT_USER_PRE = "user";
    public static final String PAGE_OTT_USER_PURCHASE = "user/purchase";
    public static final String PAGE_OTT_USER_SELECT_ROLE = "userpayapp/selectRole";
    public static final String PAGE_OTT_USER_TICKET_RECORD = "user/ticketrecord";
    public static final String PAGE_OTT_USER_TICKET_REMAIN = "user/ticketremain";
    public static final String PAGE_OTT_USER_VIP_CARD_EXCHANGE = "user/vipcardexchange";
    public static final String PAGE_PAY_OTT_PAY = "pay/qrcodepay";
    public static final String PAGE_VIP_MSG = "channel/vipmsg";
    public static final String PATH_VIP_MSG = "vipmsg";
    /**
     * The deep-link prefix. It ends in "from=", so the caller's source id is appended directly
     * after it.
     */
    public static final String URI_TVAPP = "mgtvapp://channel/home?from=";
    /**
     * The class id sent as vclassId in the channel-home link.
     */
    public static final String VALUE_MIN_TAB_CLASSID = "55";

    /**
     * Each route passes the given parameters object to the router unchanged. The page that opens
     * decides which fields it reads.
     */
    public static void gotoUserBindPhone(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("user/bindphone", menuPageJumpParams, context);
    }

    public static void gotoSelectRole(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("userpayapp/selectRole", menuPageJumpParams, context);
    }

    public static void gotoUserTicketRecord(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("user/ticketrecord", menuPageJumpParams, context);
    }

    public static void gotoUserMachineCardBind(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("user/machinecardbind", menuPageJumpParams, context);
    }

    public static void gotoUserVipCardExchange(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("user/vipcardexchange", menuPageJumpParams, context);
    }

    public static void gotoUserPurchase(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("user/purchase", menuPageJumpParams, context);
    }

    public static void gotoUserTicketRemain(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("user/ticketremain", menuPageJumpParams, context);
    }

    public static void gotoUserInfo(PageJumpParams menuPageJumpParams, Context context) {
        ClassRouter.getInstance().open("userpayapp/userinfo", menuPageJumpParams, context);
    }

    public static void gotoMyChannel(String actionsourceid) {
        Uri uri = Uri.parse("mgtvapp://channel/home?from=" + actionsourceid + "&actionSourceId=" + ServerSideConfigs.getActionSourceId() + "&vclassId=" + VALUE_MIN_TAB_CLASSID);
        Logger.i("---> gotoMyChannel, uri: " + uri.toString());
        IntentLauncher.openUri(uri);
    }
}
