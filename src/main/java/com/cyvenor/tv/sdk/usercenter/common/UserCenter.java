/*
 * Process-wide entry point for user login and user-info requests. It holds one login service and
 * one info fetcher, and it forwards each public call to one of them without adding logic. The
 * private constructor picks the pair once from a constant string, so every caller of getInstance
 * shares the same two implementations.
 */
package com.cyvenor.tv.sdk.usercenter.common;

import com.cyvenor.tv.sdk.usercenter.core.InfoFetcherImpl;
import com.cyvenor.tv.sdk.usercenter.core.UserLoginImpl;
import com.cyvenor.tv.sdk.usercenter.system.SystemLoginChecker;
import com.cyvenor.tv.sdk.usercenter.system.SystemUserInfoProvider;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

public final class UserCenter {

    private static volatile UserCenter mInstance;
    private UserLoginService mUserLoginImpl;
    private UserInfoFetcher mInfoFetcherImpl;

    private static final String SERVER_SYSTEM = "system";

    private UserCenter() {
        // The system implementation is always selected in this build.
        if ("system".equals(SERVER_SYSTEM)) {
            mUserLoginImpl = new SystemLoginChecker();
            mInfoFetcherImpl = new SystemUserInfoProvider();
        } else {
            mUserLoginImpl = new UserLoginImpl();
            mInfoFetcherImpl = new InfoFetcherImpl();
        }
    }

    public boolean isLogin() {
        return mUserLoginImpl.isLogin();
    }

    /**
     * This is double-checked locking. The volatile field lets the unlocked first check see a fully
     * built instance. The second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static UserCenter getInstance() {
        if (mInstance == null) {
            synchronized (UserCenter.class) {
                if (mInstance == null) {
                    mInstance = new UserCenter();
                }
            }
        }
        return mInstance;
    }

    public UserInfo getUserInfo() {
        return mInfoFetcherImpl.getUserInfo();
    }

    /**
     * The raw ResultCallback is passed into the generic login method unchecked, so the callback's
     * type must match the bean the service delivers.
     */
    public void loginRelate(ResultCallback callback, UserCenterBaseParams params) {
        mUserLoginImpl.login(callback, params);
    }

    public void fetchUserRelateInfo(ResultCallback callback, UserCenterBaseParams params) {
        mInfoFetcherImpl.fetchRelateInfo(callback, params);
    }


}
