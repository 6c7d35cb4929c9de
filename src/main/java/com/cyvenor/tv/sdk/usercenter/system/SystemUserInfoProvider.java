/*
 * Serves user data in two ways: fetchRelateInfo builds a request through UserInfoTaskFactory from
 * the params' class and sends it, with results arriving later on the callback, while getUserInfo
 * returns the locally stored record directly.
 */
package com.cyvenor.tv.sdk.usercenter.system;

import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.common.UserInfoFetcher;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.factory.BaseTaskFactory;
import com.cyvenor.tv.sdk.usercenter.system.factory.UserInfoTaskFactory;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

public class SystemUserInfoProvider implements UserInfoFetcher {

    private BaseTaskFactory taskFactory = new UserInfoTaskFactory();
    //获取其它用户信息
    @Override
    public <T extends UserCenterBaseBean> void fetchRelateInfo(ResultCallback<T> callback, UserCenterBaseParams params) {
        // A null request means the params class is not mapped, so nothing is sent and the callback
        // is never called.
        UserCenterBaseRequest request = taskFactory.createTask(callback, params);
        if (request != null) {
            request.send();
        }
    }

    //获取本机用户数据
    @Override
    public UserInfo getUserInfo() {

        // This is the same DAO read that SystemLoginChecker.isLogin tests, so a null here matches
        // isLogin returning false.
        return UserInfoDao.getInstance().getUserInfo();
    }
}
