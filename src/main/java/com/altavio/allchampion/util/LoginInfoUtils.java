/*
 * Keeps the app's login state in static fields on MyApplication: ACCOUNT, TICKET and
 * CUSTORMERTYPE, where "1" means logged in and "0" logged out. The bind methods copy uuid and
 * ticket from a UserInfoBean after clearing the anonymous account kept in the "Userinfo"
 * preferences. That clearing goes through setVisitUserName, which also writes ACCOUNT, so the
 * bean's uuid has to be assigned after it. isLoginForMGTv and showLogin only read CUSTORMERTYPE,
 * and showLogin opens the login page from the activity on top of the stack when the user is not
 * logged in.
 */
package com.altavio.allchampion.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.altavio.allchampion.frame.MyApplication;
import com.altavio.sdkbridge.UserInfoBean;

/**
 * 绑定账户信息工具类
 */

public class LoginInfoUtils {

    /**
     * Preference file and key for the anonymous account, shared by getVisitUserName and
     * setVisitUserName.
     */
    private static final String USERINFO = "Userinfo";
    private static final String ACCOUNT = "account";


    /**
     * The order is required: setVisitUserName sets MyApplication.ACCOUNT to null, so ACCOUNT is
     * assigned from the bean only after it, and the title refresh runs last so it sees the new
     * fields.
     */
    public static void bindMGuser(UserInfoBean userInfoBean) {
        Activity topActivity = AppActivityStackManger.getInstance().getTopActivity();
        setVisitUserName(topActivity, null);
        MyApplication.ACCOUNT = userInfoBean.getUuid();
        MyApplication.TICKET = userInfoBean.getTicket();
        MyApplication.CUSTORMERTYPE = "1";//登录状态 值为1
        // Only whether the ticket is null reaches the log; a present ticket is printed as "***".
        QUGJLogUtils.loge("未登录状态 获取用户信息 account=" + MyApplication.ACCOUNT + " ticket=" + (MyApplication.TICKET == null ? null : "***") + " CUSTORMERTYPE =" + MyApplication.CUSTORMERTYPE);
        UserTitleRefresherManger.getInstance().refresh();
    }

    /**
     * Same steps as bindMGuser, but without the UserTitleRefresherManger refresh.
     */
    public static void bindMGuserNoRefresh(UserInfoBean fetchUserInfo) {
        Activity topActivity = AppActivityStackManger.getInstance().getTopActivity();
        setVisitUserName(topActivity, null);
        MyApplication.ACCOUNT = fetchUserInfo.getUuid();
        MyApplication.TICKET = fetchUserInfo.getTicket();
        MyApplication.CUSTORMERTYPE = "1";//登录状态 值为1
        QUGJLogUtils.loge("已登录状态 获取用户信息 account=" + MyApplication.ACCOUNT + " ticket=" + (MyApplication.TICKET == null ? null : "***") + " CUSTORMERTYPE =" + MyApplication.CUSTORMERTYPE);

    }

    public static String getVisitUserName(Context context) {
        SharedPreferences preference = context.getSharedPreferences(USERINFO, Context.MODE_MULTI_PROCESS);
        // Returns null when nothing is stored, including after setVisitUserName(null), because
        // putting a null string removes the key.
        String str = preference.getString(ACCOUNT, null);
        QUGJLogUtils.loge("获取到匿名账户信息   匿名账户:" + str);
        return str;
    }

    /**
     * 存储匿名账户
     */
    public static void setVisitUserName(Context context, String account) {
        SharedPreferences preferences = context.getSharedPreferences(USERINFO, Context.MODE_MULTI_PROCESS);
        // commit writes synchronously before returning, and the value is then mirrored into
        // MyApplication.ACCOUNT, so every call here overwrites the in-memory account, even with
        // null.
        preferences.edit().putString(ACCOUNT, account).commit();
        QUGJLogUtils.loge("设置匿名账户信息   匿名账户:" + account);
        MyApplication.ACCOUNT = account;
    }

    /**
     * 移除账户信息
     */
    public static void removeMGTvUserInfo() {
        // Clears both the stored anonymous account and the in-memory login; CUSTORMERTYPE "0"
        // makes isLoginForMGTv return false and lets showLogin go ahead.
        Activity topActivity = AppActivityStackManger.getInstance().getTopActivity();
        setVisitUserName(topActivity, null);
        QUGJLogUtils.loge("删除匿名账户信息 ");
        MyApplication.ACCOUNT = null;
        MyApplication.TICKET = null;
        MyApplication.CUSTORMERTYPE = "0";
    }


    /**
     * @return 是否已登录（CUSTORMERTYPE 为 "1"）
     */
    public static boolean isLoginForMGTv() {
        // Only the exact string "1" counts as logged in; null, "0" or any other value return
        // false.
        if ("1".equals(MyApplication.CUSTORMERTYPE)) {
            return true;
        }
        return false;
    }

    /**
     * 拉起登录页面
     */
    public static void showLogin() {
        // Already logged in: returns without launching anything.
        if ("1".equals(MyApplication.CUSTORMERTYPE)) {
            QUGJLogUtils.loge("已登录状态 跳转登录  cotomerType == 1 ");
            return;
        }
        Activity topActivity = AppActivityStackManger.getInstance().getTopActivity();
        if (topActivity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link sends this app's package name as from and a fixed pageName.
                String url = "mgtvapp://user/login?from=" + topActivity.getPackageName() + "&pageName=" + "qmdt";

                Uri uri = Uri.parse(url);
                intent.setData(uri);
                topActivity.startActivity(intent);
            } catch (Exception e) {
                // Reached for example when no installed app handles the link
                // (ActivityNotFoundException); the failure is only logged.
                e.printStackTrace();
                QUGJLogUtils.loge("拉起登录页面失败 " + e.getMessage());
            }
        } else {
            // No activity on the stack to start from, so nothing is launched.
            QUGJLogUtils.loge("activityStack topActivity == null 无法拉起登录界面  showLogin()");
        }
    }


}
