package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetVipRights: the account and the device VIP expiry.
 */
public interface IVipRightsCallBack {
    void onVipRightsPrepared(String vipAccountExpire, String vipDeviceExpire);

    void onError(String rootCause);
}
