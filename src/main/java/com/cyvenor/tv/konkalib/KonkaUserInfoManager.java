/*
 * Lazily created singleton. getInstance is synchronized so two threads cannot each build an
 * instance, and all behaviour comes from UserPayRoute.
 */
package com.cyvenor.tv.konkalib;

import com.cyvenor.tv.adapter.userpay.route.UserPayRoute;

/**
 * 康佳渠道（KJ）的账号与支付路由
 */
public class KonkaUserInfoManager extends UserPayRoute {

    private static KonkaUserInfoManager instance;

    private KonkaUserInfoManager() {
    }

    public static synchronized KonkaUserInfoManager getInstance() {
        if (instance == null) {
            instance = new KonkaUserInfoManager();
        }
        return instance;
    }
}
