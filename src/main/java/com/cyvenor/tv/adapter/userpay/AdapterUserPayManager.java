/*
 * Holds the process-wide login, role and pay state and relays every change to listeners.
 * initChannel picks one route object by channel number, reads the first user and role from it, and
 * registers that route's observers. After that, setUserInfo, setUserRoleInfo and postPayResult
 * replace the cached state and notify listeners on the main thread: calls already on the main
 * looper notify at once, and others are posted to the UI handler. Getters read the cached UserInfo
 * and UserRoleInfo and fall back to null, empty strings or fixed defaults when nothing is cached.
 * startPay and release do nothing until initChannel has set a route.
 */
package com.cyvenor.tv.adapter.userpay;

import android.os.Looper;

import com.cyvenor.tv.adapter.userpay.callback.PayStatusCallback;
import com.cyvenor.tv.adapter.userpay.callback.UserInfoCallback;
import com.cyvenor.tv.adapter.userpay.provider.BaseUserRoute;
import com.cyvenor.tv.adapter.userpay.provider.ServiceUserRoute;
import com.cyvenor.tv.adapter.userpay.provider.UserOperationRoute;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObservable;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserRoleInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.core.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录/支付信息中心，作为调用方和sdk信息交互中心
 */
public class AdapterUserPayManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AdapterUserPayManager instance;

    /**
     * Set only inside initChannel and never replaced afterwards. It stays null for an unknown
     * channel number, and startPay and release then do nothing.
     */
    private BaseUserRoute payChannel;

    /**
     * sdkName, invoker and bid are assigned together, only by initChannel for channel 0 or 1, and
     * stay null before that.
     */
    private String sdkName;
    private String invoker;
    private String bid;

    /**
     * Cached current user. A null value means logged out for isLoggedIn and for every user getter.
     * setUserInfo replaces it as a whole.
     */
    private UserInfo userInfo;
    /**
     * Filled by initChannel only for channel 1, and later by setUserRoleInfo.
     */
    private UserRoleInfo userRoleInfo;

    private BaseObservable<UserRoleInfo> roleObservable;
    private BaseObservable<UserInfo> userInfoObservable;
    private BaseObservable<PayResultInfo> payResultObservable;
    /**
     * Plain callbacks, notified after userInfoObservable. The list keeps duplicates and offers no
     * removal.
     */
    private List<UserInfoCallback> userInfoListeners;

    private int channel;
    /**
     * initialized, enabled, accepted, vipOnly and status are only stored and returned here. This
     * class never changes them itself, and enabled starts as true.
     */
    private boolean initialized;
    private boolean enabled = true;
    private boolean accepted;
    private boolean vipOnly;
    private int status;

    /**
     * The three observables and the callback list are created once here and never reassigned.
     */
    private AdapterUserPayManager() {
        Logger.info("AdapterUserPayUtil",
                AppUtils.getPackageName(AppContext.getContext()) + "AdapterUserPayUtil construct");
        roleObservable = new BaseObservable<UserRoleInfo>();
        userInfoObservable = new BaseObservable<UserInfo>();
        payResultObservable = new BaseObservable<PayResultInfo>();
        userInfoListeners = new ArrayList<UserInfoCallback>();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * A null callback is ignored. Adding the same callback twice makes it fire twice per change.
     */
    public void addUserInfoListener(UserInfoCallback callback) {
        if (callback != null) {
            userInfoListeners.add(callback);
        }
    }

    /**
     * 获取sdk名字
     *
     * @return
     */
    public String getSdkName() {
        return sdkName;
    }

    /**
     * 获取调用者
     *
     * @return
     */
    public String getInvoker() {
        return invoker;
    }

    public String getBid() {
        return bid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Only a call made while payChannel is null takes effect. Example: initChannel(1) then
     * initChannel(0) leaves channel at 1. An unknown number such as 5 stores channel = 5 but
     * leaves payChannel null, so a later call can still pick a route.
     */
    public void initChannel(final int channel) {
        // 只初始化一次支付通道
        if (payChannel == null) {
            this.channel = channel;
            switch (channel) {
                case 0:
                    payChannel = new ServiceUserRoute();
                    bid = "3.1.1";
                    invoker = "ott";
                    sdkName = "itvsdk";
                    break;
                case 1:
                    bid = "3.1.2";
                    invoker = "tvos";
                    sdkName = "tvossdk";
                    payChannel = new UserOperationRoute();
                    // Only channel 1 reads an initial role and listens for role changes.
                    userRoleInfo = payChannel.getCurrentRole();
                    payChannel.registerRoleObserver();
                    break;
                default:
                    break;
            }
            // For either known channel, the current user is read and the user and pay observers
            // are registered. An unknown channel skips this step.
            if (payChannel != null) {
                userInfo = payChannel.queryUserInfo();
                payChannel.registerUserInfoObserver();
                payChannel.registerObserver();
            }
        }
    }

    /**
     * 获取单利对象
     *
     * @return
     */
    public static AdapterUserPayManager getInstance() {
        // Double-checked locking: the inner test stops two threads that both saw null from
        // building two instances.
        if (instance == null) {
            synchronized (AdapterUserPayManager.class) {
                if (instance == null) {
                    instance = new AdapterUserPayManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * 当前登录用户是否绑定了手机号
     *
     * @return
     */
    public boolean hasRelateMobile() {
        // True only when a user is cached and its relate mobile is a non-empty string.
        return !(userInfo == null || StringUtils.isEmpty(userInfo.getRelateMobile()));
    }

    /**
     * 获取uuid
     * 登陆状态获取uuid，非登陆状态获取设备ID，如非登录状态设备ID为空则返回""
     *
     * @return
     */
    public String getUuid() {
        // A logged-in user whose uuid is empty also falls back to the device id. Example: userInfo
        // null and mac "AB12" gives the fixed prefix followed by "AB12".
        return userInfo == null || StringUtils.isEmpty(userInfo.getUuid())
                ? getUnLoginUuid(SystemUtil.getMacNoDefAndStr())
                : userInfo.getUuid();
    }

    /**
     * @param mac 设备ID(mac)
     * @return 非登录状态，没有设备ID则返回""
     */
    private static String getUnLoginUuid(String mac) {
        // An empty mac yields "" rather than the bare prefix.
        return StringUtils.isEmpty(mac) ? "" : "mgtvmac" + mac;

    }

    /**
     * @return 如果用户已登陆，则返回票据
     * 未登录返回null
     */
    public String getTicket() {
        return userInfo != null ? userInfo.getTicket() : null;
    }

    public boolean isVip() {
        return userInfo != null ? userInfo.isVip() : false;
    }

    public boolean isAllVip() {
        return userInfo != null ? userInfo.isAllVip() : false;
    }

    /**
     * @return 如果用户已登陆，则返回VIP信息
     * 未登录返回null
     */
    public String getVipTag() {
        return userInfo != null ? userInfo.getVipTag() : null;
    }

    /**
     * @return 如果用户已登陆，则返回昵称
     * 未登录返回""
     */
    public String getNickName() {
        return userInfo != null ? userInfo.getNickName() : "";
    }

    /**
     * @return 如果用户已登陆，则返回会员截止日期
     * 未登录返回""
     */
    public String getEndDate() {
        return userInfo != null ? userInfo.getEndData() : "";
    }

    /**
     * @return 如果用户已登陆，则返回用户头像的url
     * 未登录返回""
     */
    public String getAvatar() {
        return userInfo != null ? userInfo.getAvatar() : "";
    }

    public String getRelateMobile() {
        return userInfo != null ? userInfo.getRelateMobile() : "";

    }

    /**
     * @return 如果用户已登陆且有角色信息，则返回用户角色uuid
     * 否则返回""
     */
    public String getRoleUuid() {
        // Needs both role info and a logged-in user. With channel 1, a role read at init but no
        // user returns "".
        return userRoleInfo != null && isLoggedIn() ? userRoleInfo.getRoleUuid() : "";

    }

    /**
     * @return 有角色信息则返回用户角色Code
     * 否则返回"default"
     */
    public String getRoleCode() {
        // Unlike getRoleUuid, this does not check login. Any cached role is returned.
        return userRoleInfo != null ? userRoleInfo.getRoleCode() : "default";
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Delegates to the route's startUserService, and does nothing before initChannel has set a
     * route.
     */
    public void release() {
        if (payChannel != null) {
            payChannel.startUserService();
        }
    }

    public void addUserInfoObserver(BaseObserver observer) {
        if (userInfoObservable != null) {
            userInfoObservable.addObserver(observer);
        }
    }

    public void removeUserInfoObserver(BaseObserver observer) {
        if (userInfoObservable != null) {
            userInfoObservable.deleteObserver(observer);
        }
    }

    public void addPayResultObserver(BaseObserver observer) {
        if (payResultObservable != null) {
            payResultObservable.addObserver(observer);
        }
    }

    public void removePayResultObserver(BaseObserver observer) {
        if (payResultObservable != null) {
            payResultObservable.deleteObserver(observer);
        }

    }

    /**
     * Forwards all arguments unchanged to the route's useTicket. Without a route the callback is
     * never invoked.
     */
    public void startPay(PayStatusCallback payStatusCallback, String vid, String cid, String ticket,
            String s) {
        if (payChannel != null) {
            payChannel.useTicket(payStatusCallback, vid, cid, ticket, s);
        }

    }

    /**
     * Notifies on the calling thread with whatever it is given, null included. postPayResult is
     * the variant that moves to the main thread and drops null.
     */
    public void notifyPayResult(PayResultInfo payResultInfo) {
        if (payResultObservable != null) {
            payResultObservable.setResultChange(payResultInfo);
        }
    }

    /**
     * Observable subscribers are told first, then the callbacks in the order they were added.
     */
    private void notifyUserInfoChanged(UserInfo info) {
        if (userInfoObservable != null) {
            userInfoObservable.setResultChange(info);
        }
        for (int i = 0; i < userInfoListeners.size(); i++) {
            userInfoListeners.get(i).onUserInfoChanged(info);
        }
    }

    private void notifyUserRoleChanged(UserRoleInfo userRoleInfo) {
        if (roleObservable != null) {
            roleObservable.setResultChange(userRoleInfo);
        }
    }

    /**
     * The field is assigned before notifying, so listeners that call back into the getters see the
     * new value. Passing null records a logout. The posted runnable captures the parameter, so a
     * later set made before it runs does not change what this notification delivers.
     */
    public void setUserInfo(final UserInfo userInfo) {
        Logger.debug("notifyUserInfoModule");
        this.userInfo = userInfo;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUserInfoChanged(userInfo);
        } else {
            HandlerUtils.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyUserInfoChanged(userInfo);
                }
            });
        }
    }

    /**
     * Same threading rule as setUserInfo. The role field is updated before listeners run.
     */
    public void setUserRoleInfo(final UserRoleInfo info) {
        this.userRoleInfo = info;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUserRoleChanged(info);
        } else {
            HandlerUtils.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyUserRoleChanged(info);
                }
            });
        }
    }

    /**
     * A null result is ignored without notifying anyone.
     */
    public void postPayResult(final PayResultInfo info) {
        if (info != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyPayResult(info);
            } else {
                HandlerUtils.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyPayResult(info);
                    }
                });
            }
        }
    }
}
