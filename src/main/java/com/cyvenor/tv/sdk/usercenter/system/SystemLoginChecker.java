/*
 * Answers login requests and the logged-in check: login passes the callback and params to a
 * UserLoginTaskFactory, which picks the request from the params' class, and then sends that
 * request, while isLogin only reads the locally stored user record.
 */
package com.cyvenor.tv.sdk.usercenter.system;

import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserLoginService;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.factory.BaseTaskFactory;
import com.cyvenor.tv.sdk.usercenter.system.factory.UserLoginTaskFactory;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;

public class SystemLoginChecker implements UserLoginService {
    private BaseTaskFactory taskFactory = new UserLoginTaskFactory();

    @Override
    public <T extends UserCenterBaseBean> void login(ResultCallback<T> callback, UserCenterBaseParams params) {
        // Params the factory does not map give a null request, so nothing is sent and the callback
        // never fires.
        UserCenterBaseRequest request = taskFactory.createTask(callback, params);
        if (request != null) {
            request.send();
        }
    }

    @Override
    public boolean isLogin() {
        // True whenever any stored record exists; no network call is made.
        return UserInfoDao.getInstance().getUserInfo() != null;
    }
}
