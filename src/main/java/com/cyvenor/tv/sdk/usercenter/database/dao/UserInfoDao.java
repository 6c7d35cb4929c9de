/*
 * Reads and writes the logged-in user row in the USER table of user.db through one shared DAO. A
 * login response is merged into the stored row by convertLoginBean, and saveUserInfo then replaces
 * the table contents with that row. Every save and any delete called with notifyChange set raises
 * a content-change notice on the provider's user URI, so observers can reload. The remaining
 * public methods are thin aliases of these operations.
 */
package com.cyvenor.tv.sdk.usercenter.database.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.lib.database.dao.BaseDao;
import com.cyvenor.tv.lib.database.helper.DatabaseHelper;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.UserDatabaseHelper;
import com.cyvenor.tv.sdk.usercenter.database.bean.AllUserInfoBean;
import com.cyvenor.tv.sdk.usercenter.provider.DbChangeNotifier;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;

import java.sql.SQLException;
import java.util.List;

public class UserInfoDao<E extends UserInfo> extends BaseDao {
    /**
     * Created on the first getInstance call with the shared user database helper and the all-user
     * entity class.
     */
    private static UserInfoDao sInstance;

    /**
     * 登录是否已失效（登录页打开前设置）
     */
    private volatile boolean loginExpired;

    /**
     * 用户库（user.db）中USER表的DAO
     */
    public static synchronized UserInfoDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoDao(UserDatabaseHelper.getInstance(AppContext.getContext()), AllUserInfoBean.class);
        }
        return sInstance;
    }

    public UserInfoDao(DatabaseHelper helper, Class clazz) {
        super(helper, clazz);
    }

    /**
     * Starts from the stored user, or a new empty one, so fields the response does not carry are
     * kept from the saved row. With a null bean, the stored user is returned unchanged.
     */
    public UserInfo convertLoginBean(UserInfoBean loginBean) {
        UserInfo info = queryUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        if (loginBean != null) {
            info.setUuid(loginBean.getUuid());
            info.setNickName(loginBean.getNickName());
            info.setTicket(loginBean.getTicket());
            info.setAvatar(loginBean.getAvatar());
            info.setEmail(loginBean.getEmail());
            info.setLoginAccount(loginBean.getLoginAccount());
            info.setWechatType(loginBean.getWechatType());
            // The related mobile wins, and the plain mobile is only a fallback. For example,
            // relate "" and mobile "138..." gives "138...", while both empty gives "".
            String mobile = StringUtils.isStringEmpty(loginBean.getRelateMobile()) ? loginBean.getMobile() : loginBean.getRelateMobile();
            if (StringUtils.isStringEmpty(mobile)) {
                mobile = "";
            }
            info.setRelateMobile(mobile);
            info.setLoginType(loginBean.getLoginType());
            info.setRtype(loginBean.getRtype());
            // The login time is the current time stamped at conversion, stored as a string.
            info.setLoginTime("" + TimeUtil.now());
            info.setFirstTime(loginBean.getFirstTime());
        }
        return info;
    }

    /**
     * Deletes every row without a notice, then inserts the new one. Because of that order, the
     * table keeps only this user and observers get a single notice after the insert.
     */
    public UserInfo saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            deleteUserInfo(false);
            insert(userInfo);
            DbChangeNotifier.notifyUserChanged(AppContext.getContext());
        } else {
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Query errors are printed and treated like an empty table, so callers get null either way.
     * When several rows exist, only the first one returned is used.
     */
    public UserInfo queryUserInfo() {
        List<E> userList = null;
        try {
            userList = queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userList == null || userList.size() <= 0) {
            return null;
        }
        return (UserInfo) userList.get(0);
    }

    public int deleteUserInfo(boolean notifyChange) {
        // The result stays -1 when no delete builder is available or the delete throws, and
        // otherwise holds the count of deleted rows. A notice is sent only after a delete that
        // succeeds.
        int ret = -1;
        try {
            DeleteBuilder deleteBuilder = deleteBuilder();
            if (deleteBuilder != null) {
                ret = deleteBuilder.delete();
                if (notifyChange) {
                    DbChangeNotifier.notifyUserChanged(AppContext.getContext());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public UserInfo getUserInfo() {
        return queryUserInfo();
    }

    public UserInfo saveUserInfoBean(UserInfoBean loginBean) {
        return saveUserInfo(convertLoginBean(loginBean));
    }

    public UserInfo updateUserInfo(UserInfo userInfo) {
        return saveUserInfo(userInfo);
    }

    public int clearUserInfo(boolean notifyChange) {
        return deleteUserInfo(notifyChange);
    }

    public void setLoginExpired(boolean expired) {
        this.loginExpired = expired;
    }
}
