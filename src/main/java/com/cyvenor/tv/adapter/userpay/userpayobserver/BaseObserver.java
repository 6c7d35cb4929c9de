/*
 * Adapts java.util.Observer to a typed callback: update casts the argument to T without a check
 * and hands it to onUpdate.
 */
package com.cyvenor.tv.adapter.userpay.userpayobserver;

import java.util.Observable;
import java.util.Observer;

/**
 * 观察者：收到的数据按 T 交给 onUpdate
 */
public abstract class BaseObserver<T> implements Observer {

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, Object arg) {
        // Because of erasure this cast never fails here; a wrong type only shows up where the
        // subclass uses the value as T.
        onUpdate(o, (T) arg);
    }

    public abstract void onUpdate(Observable o, T data);
}
