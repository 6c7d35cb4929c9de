/*
 * Two-way answer: the access token, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetAccessToken.
 */
public interface IAccessTokenCallBack {
    void onAccessTokenPrepared(String accessToken);

    void onError(String rootCause);
}
