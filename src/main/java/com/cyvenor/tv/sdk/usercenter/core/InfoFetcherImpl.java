/*
 * UserInfoFetcher that UserCenter builds only when its server constant differs from "system". The
 * constructor switches on a constant string whose single case always matches, so session is always
 * a new DefaultLoginSession. No other member reads session.
 */
package com.cyvenor.tv.sdk.usercenter.core;

import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.common.UserInfoFetcher;
import com.cyvenor.tv.sdk.usercenter.core.session.DefaultLoginSession;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;

public class InfoFetcherImpl implements UserInfoFetcher {

    private LoginSession session;

    public InfoFetcherImpl(){
        switch ("MGTV") {
            case "MGTV":
                session = new DefaultLoginSession();
                break;
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public <T extends UserCenterBaseBean> void fetchRelateInfo(ResultCallback<T> callback, UserCenterBaseParams params) {

    }
}
