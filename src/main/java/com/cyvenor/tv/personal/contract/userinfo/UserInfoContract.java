/*
 * Declares the view callback that receives a loaded UserInfo, extending BindView like the other
 * contracts here.
 */
package com.cyvenor.tv.personal.contract.userinfo;

import com.cyvenor.tv.personal.contract.BindView;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;

/**
 * 用户信息的契约接口
 */

public interface UserInfoContract {

    interface UserInfoView extends BindView {
        /**
         * 获取用户信息的回调
         *
         * @param userInfo 获取到的用户信息
         */
        void onUserInfoLoaded(UserInfo userInfo);
    }
}
