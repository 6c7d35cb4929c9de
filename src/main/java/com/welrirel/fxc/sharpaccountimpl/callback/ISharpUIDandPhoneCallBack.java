/*
 * Two-way answer: the uid and phone together, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetSharpUIDandPhone.
 */
public interface ISharpUIDandPhoneCallBack {
    void onSharpUIDandPhonePrepared(String uid, String phone);

    void onError(String rootCause);
}
