/*
 * Two-way answer: the account and device UUIDs together, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetAccountUUIDandDeviceUUID.
 */
public interface IAccountUUIDandDeviceUUIDCallBack {
    void onAccountUUIDandDeviceUUIDPrepared(String accountUUID, String deviceUUID);

    void onError(String rootCause);
}
