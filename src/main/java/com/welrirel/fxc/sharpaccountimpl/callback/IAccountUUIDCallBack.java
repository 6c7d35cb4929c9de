/*
 * Two-way answer: the account UUID, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetAccountUUID.
 */
public interface IAccountUUIDCallBack {
    void onAccountUUIDPrepared(String accountUUID);

    void onError(String rootCause);
}
