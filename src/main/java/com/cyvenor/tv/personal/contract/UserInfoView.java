/*
 * Error view that also receives a UserInfo and a result report code with its message.
 */
package com.cyvenor.tv.personal.contract;

import com.cyvenor.tv.sdk.usercenter.common.UserInfo;

public interface UserInfoView extends ErrorView {
    void onUserInfo(UserInfo userInfo);

    void onResult(String reportCode, String resultMsg);
}
