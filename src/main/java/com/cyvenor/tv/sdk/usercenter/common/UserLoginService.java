/*
 * Contract for checking login state and running a login request whose result arrives at a typed
 * ResultCallback.
 */
package com.cyvenor.tv.sdk.usercenter.common;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

public interface UserLoginService {
    boolean isLogin();
    <T extends UserCenterBaseBean> void login(ResultCallback<T> callback, UserCenterBaseParams params);
}
