/*
 * Contract for reading the current user record and fetching related info, delivered to a callback
 * typed to a UserCenterBaseBean subtype.
 */
package com.cyvenor.tv.sdk.usercenter.common;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

public interface UserInfoFetcher {
    UserInfo getUserInfo();
    <T extends UserCenterBaseBean> void fetchRelateInfo(ResultCallback<T> callback, UserCenterBaseParams params);
}
