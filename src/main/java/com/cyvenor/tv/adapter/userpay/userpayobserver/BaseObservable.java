/*
 * Publishes a value to every registered observer; setChanged must come before notifyObservers, or
 * java.util.Observable sends nothing.
 */
package com.cyvenor.tv.adapter.userpay.userpayobserver;

import java.util.Observable;

/**
 * 被观察者：setResultChange 把新数据通知给所有观察者
 */
public class BaseObservable<T> extends Observable {

    public void setResultChange(T data) {
        setChanged();
        notifyObservers(data);
    }
}
