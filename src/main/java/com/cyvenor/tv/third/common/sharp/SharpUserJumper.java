/*
 * Handles availability checks for the Sharp route. canRefund opens the account manager screen, and
 * isAvailable asks the account SDK for login status. When logged out, it starts the SDK login
 * flow. When logged in, it opens the account manager screen, after first clearing the stored uuid
 * and running an automatic login through SharpUserInfoManager if the manager's expired flag is not
 * set.
 */
package com.cyvenor.tv.third.common.sharp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.adapter.userpay.route.PayAvailability;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.welrirel.fxc.sharpaccountimpl.Account;
import com.welrirel.fxc.sharpaccountimpl.callback.ILoginStatusCallBack;

/**
 * sharp跳转
 *
 */
public class SharpUserJumper extends PayAvailability {
    private static final String TAG = "SharpUserJumper";

    @Override
    public boolean canRefund(Context context) {
        Context appContext = context;
        if (appContext == null) {
            appContext = AppContext.getContext();
        }
        Intent intent = new Intent("com.foxconn.intent.action.FXC_AccountManagerMain");
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        if (!(appContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failed launch, for example when no activity handles the action, is only printed, and
        // true is still returned.
        try {
            appContext.startActivity(intent);
            Logger.i(TAG, "gotoUserInfoPage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isAvailable(final Context context) {
        // Returns true at once; the outcome arrives asynchronously, and status errors are only
        // logged.
        Account.getInstance().asyncGetLoginStatus(context, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean isLogin) {
                if (!isLogin) { //登出的状态下，跳转到登录界面
                    startAccountLogin(context);
                } else {
                    //登录的状态下，并且没有过期，走免登录的逻辑
                    if (isLogin && !SharpUserInfoManager.getInstance().isExpired()) {
                        Logger.e(TAG, "gotoUserLogin onLoginStatus isLogin");
                        // Clearing the same key SharpUserInfoManager compares against makes the
                        // following handleLogin treat this user as new, so the login event is sent
                        // with isNeedFacLogin true.
                        ConfigUtils.put("sharp", "getSharpUuid", "");
                        SharpUserInfoManager.getInstance().handleLogin(context, true);
                    }
                    //登录的状态下，打开账号管理页面
                    canRefund(context);
                }
            }

            @Override
            public void onError(String s) {
                Logger.e(TAG, "onError gotoUserLogin errorMsg=" + s);
            }
        });
        return true;
    }

    private void startAccountLogin(Context context) {
        try {
            Account.getInstance();
            Account.startSharpAccountLogin(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
