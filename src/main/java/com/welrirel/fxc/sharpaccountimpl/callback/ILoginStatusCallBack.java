/*
 * Two-way answer: whether logged in, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetLoginStatus.
 */
public interface ILoginStatusCallBack {
    void onLoginStatus(boolean isLogin);

    void onError(String rootCause);
}
