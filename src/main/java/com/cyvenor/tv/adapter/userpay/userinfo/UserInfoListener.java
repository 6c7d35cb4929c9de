/*
 * Adapts java.util.Observer so that subclasses receive a typed UserPayInfo, or null for any other
 * payload.
 */
package com.cyvenor.tv.adapter.userpay.userinfo;

import java.util.Observable;
import java.util.Observer;

/**
 * 数据监听
 *
 */
public abstract class UserInfoListener implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        // A null payload and a payload of another type both reach onUpdate as null, so subclasses
        // cannot tell a logout from an unexpected type.
        if (data != null && data instanceof UserPayInfo) {
            onUpdate(observable, (UserPayInfo) data);
        } else {
            onUpdate(observable, null);
        }
    }

    /**
     * 数据监听回调
     *
     * @param observable
     * @param userPayInfo 数据不是UserPayInfo时为null
     */
    public abstract void onUpdate(Observable observable, UserPayInfo userPayInfo);

}
