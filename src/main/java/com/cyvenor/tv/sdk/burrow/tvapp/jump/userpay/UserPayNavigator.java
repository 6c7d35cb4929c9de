/*
 * Opens user-centre and payment pages in a separate app by URI. Each public goto method passes a
 * fixed module and page pair with a model to gotoPage. gotoPage builds a "userpayapp" URI through
 * UriParamUtil and hands it to gotoPageByUri. gotoPageByUri also accepts URIs from elsewhere,
 * rewrites a "mgtvapp" scheme to "userpayapp", and launches the URI only when the install check
 * returns false.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay;

import android.net.Uri;

import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.util.InstallUserPayUtil;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.BaseUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.PayUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.UserLoginUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriParamUtil;

public class UserPayNavigator {

    public static void gotoBindPhone(BaseUriModel model) {
        gotoPage("user", "bindphone", model);
    }

    /**
     * 用户中心券使用记录
     */
    public static void gotoTicketRecord(BaseUriModel model) {
        gotoPage("user", "ticketrecord", model);
    }

    public static void gotoPurchase(BaseUriModel model) {
        gotoPage("user", "purchase", model);
    }

    /**
     * 用户中心剩余券
     */
    public static void gotoTicketRemain(BaseUriModel model) {
        gotoPage("user", "ticketremain", model);
    }

    public static void gotoQrcodePay(PayUriModel model) {
        gotoPage("pay", "qrcodepay", model);
    }

    public static void gotoLogin(UserLoginUriModel model) {
        gotoPage("user", "login", model);
    }

    public static void gotoVoucher(BaseUriModel model) {
        gotoPage("user", "voucher", model);
    }

    /**
     * The module type becomes the first part of the URI and the page type the next, so ("user",
     * "login") leads to a userpayapp URI for user/login.
     */
    private static void gotoPage(String jumpModuleType, String jumpType, BaseUriModel model) {
        gotoPageByUri(buildUri(jumpModuleType, jumpType, model));
    }

    public static void gotoPageByUri(Uri uri) {
        if (uri == null) {
            Logger.e("ApkToUserPayPage", "--->gotoPageByUri, uri is null");
            return;
        }
        String uriStr = uri.toString();
        Logger.i("ApkToUserPayPage", "--->gotoPageByUri, uri:" + uriStr);
        if ("mgtvapp".equals(uri.getScheme())) {
            uri = UriUtil.parseUri(uriStr.replaceFirst("mgtvapp", "userpayapp"));
        }
        // The URI is opened only when this call returns false; when it returns true, nothing is
        // launched here.
        if (!InstallUserPayUtil.installUserPayIfNotExits()) {
            IntentLauncher.openUri(uri);
        }
    }

    /**
     * The scheme is fixed here, so every URI built in this class uses "userpayapp". A null model
     * reaches UriParamUtil, which passes a null map on.
     */
    private static <T extends PageJumpParams> Uri buildUri(String jumpModuleType, String jumpType, BaseUriModel<T> model) {
        return UriParamUtil.buildUri("userpayapp", jumpModuleType, jumpType, model);
    }
}
