/*
 * Exposes user info to UserInfoListener subscribers as UserPayInfo by bridging
 * AdapterUserPayManager's UserInfo observable onto its own observable. Creating the singleton
 * calls initChannel with the manager's stored channel, so setChannel has to come before the first
 * getInstance unless a route is already set. The first registered listener attaches one wrapper
 * observer to the manager. Later listeners reuse that wrapper, and the last unregister detaches
 * it. The simple getters delegate straight to the manager.
 */
package com.cyvenor.tv.adapter.userpay.userinfo;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObservable;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;

import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一数据管理类
 * 通过观察者模式访问userinfo
 *
 */
public class UserInfoObserverManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile UserInfoObserverManager instance;

    /**
     * UserInfoListener与SDK层包装类BaseObserver的映射，用于移除BaseObserver
     */
    private ConcurrentHashMap<UserInfoListener, BaseObserver> observerMap;

    /**
     * 自身观察者管理类
     */
    private BaseObservable<UserPayInfo> userInfoObservable;

    /**
     * 构造函数
     * BaseObservable 为空判断为单例级别内存对象，没有销毁条件
     */
    private UserInfoObserverManager() {
        observerMap = new ConcurrentHashMap<>();
        userInfoObservable = new BaseObservable<>();
        // If setChannel was never called, getChannel returns the int default 0, so the channel 0
        // route is created.
        AdapterUserPayManager.getInstance().initChannel(AdapterUserPayManager.getInstance().getChannel());
    }

    /**
     * 单例获取UserInfoObserverManager
     *
     * @return
     */
    public static synchronized UserInfoObserverManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoObserverManager.class) {
                if (instance == null) {
                    instance = new UserInfoObserverManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取uuid
     * 登陆状态获取uuid，非登陆状态获取设备ID，如非登录状态设备ID为空则返回""
     *
     * @return
     */
    public String getUuid() {
        return AdapterUserPayManager.getInstance().getUuid();
    }

    /**
     * 如果用户未登陆，则返回null
     *
     * @return
     */
    public String getTicket() {
        return AdapterUserPayManager.getInstance().getTicket();
    }

    /**
     * 当前用户是否已登陆
     *
     * @return
     */
    public boolean isLoggedIn() {
        return AdapterUserPayManager.getInstance().isLoggedIn();
    }

    /**
     * @return 如果用户已登陆，则返回昵称
     * 未登录返回""
     */
    public String getNickName() {
        return AdapterUserPayManager.getInstance().getNickName();
    }

    /**
     * 注册状态监听
     */
    public synchronized void registerObserver(UserInfoListener userInfoListener) {
        // All listeners share one wrapper. The wrapper converts UserInfo to UserPayInfo and
        // rebroadcasts it on this observable. The map keeps the wrapper so that unregister can
        // detach it from AdapterUserPayManager.
        if (userInfoObservable != null && userInfoListener != null) {
            // A repeated registration returns early, so each listener is added to the observable
            // only once.
            if (observerMap.containsKey(userInfoListener)) {
                return;
            }
            BaseObserver observer = new BaseObserver() {
                @Override
                public void onUpdate(Observable observable, Object data) {
                    // The manager's payload is a UserInfo or null, and null converts to a null
                    // UserPayInfo.
                    handleUserInfo(observable, (UserInfo) data);
                }

                public void handleUserInfo(Observable observable, UserInfo data) {
                    if (userInfoObservable != null) {
                        userInfoObservable.setResultChange(UserInfoConverter.toPayInfo(data));
                    }
                }
            };
            // An empty map means nothing is attached yet, so the new wrapper is attached.
            // Otherwise the new wrapper is discarded and the existing one is reused.
            BaseObserver shared = observerMap.isEmpty() ? null : observerMap.values().iterator().next();
            if (shared == null) {
                AdapterUserPayManager.getInstance().addUserInfoObserver(observer);
            } else {
                observer = shared;
            }
            userInfoObservable.addObserver(userInfoListener);
            // The map records the wrapper that is actually attached, so unregister can detach that
            // same instance.
            observerMap.put(userInfoListener, observer);
        }
    }

    /**
     * 取消注册监听
     */
    public synchronized void unregisterObserver(UserInfoListener userInfoListener) {
        if (userInfoObservable != null && userInfoListener != null) {
            // The shared wrapper is detached only when the last listener is removed.
            BaseObserver observer = observerMap.remove(userInfoListener);
            // Unregistering a listener that was never registered does nothing: remove returns null
            // and no wrapper is detached.
            userInfoObservable.deleteObserver(userInfoListener);
            // Example: with A and B registered, removing A leaves B in the map, so the wrapper
            // stays. Removing B empties the map, and the wrapper is detached from the manager.
            if (observer != null && observerMap.isEmpty()) {
                AdapterUserPayManager.getInstance().removeUserInfoObserver(observer);
            }
        }

    }
}
