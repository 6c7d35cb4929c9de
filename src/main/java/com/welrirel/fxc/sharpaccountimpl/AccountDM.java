package com.welrirel.fxc.sharpaccountimpl;

import android.text.TextUtils;

/**
 * Result of one Account query: LocalAccountData plus the Sharp uid, phone and VIP expiry columns.
 */
class AccountDM extends LocalAccountData {
    public String UID = null;
    public String Phone = null;
    public String VipAccountExpire = null;
    public String VipDeviceExpire = null;

    public void setUID(String uid) {
        isLogin = true;
        isGetDbData = true;
        UID = uid;
    }

    /**
     * The name shown is the display name, else the account name, else the account.
     */
    public void setDisplayName(String accountName, String displayName, String account) {
        isLogin = true;
        isGetDbData = true;
        if (!TextUtils.isEmpty(displayName)) {
            DisplayName = displayName;
        } else if (!TextUtils.isEmpty(accountName)) {
            DisplayName = accountName;
        } else {
            DisplayName = account;
        }
    }

    /**
     * The uid falls back to the account when the UID column is empty.
     */
    public void setSharpUIDandPhone(String uid, String account, String phone) {
        isLogin = true;
        isGetDbData = true;
        UID = TextUtils.isEmpty(uid) ? account : uid;
        Phone = phone;
    }

    public void setVipRights(String vipAccountExpire, String vipDeviceExpire) {
        isLogin = true;
        isGetDbData = true;
        VipAccountExpire = vipAccountExpire;
        VipDeviceExpire = vipDeviceExpire;
    }
}
