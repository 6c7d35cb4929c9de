/*
 * Two-way answer: the uid, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetSharpUID.
 */
public interface ISharpUIDCallBack {
    void onSharpUIDPrepared(String uid);

    void onError(String rootCause);
}
