/*
 * UserLoginService that UserCenter builds only when its server constant differs from "system". The
 * constructor switches on a constant string whose single case always matches, so gateway is always
 * a new LoginNotifier. Neither isLogin nor login reads that gateway.
 */
package com.cyvenor.tv.sdk.usercenter.core;

import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserLoginService;
import com.cyvenor.tv.sdk.usercenter.core.session.LoginNotifier;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

public class UserLoginImpl implements UserLoginService {

    private LoginGateway gateway;

    public UserLoginImpl() {

        switch ("MGTV") {
            case "MGTV":
                gateway = new LoginNotifier();
                break;
        }
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public <T extends UserCenterBaseBean> void login(ResultCallback<T> callback, UserCenterBaseParams params) {

    }
}
