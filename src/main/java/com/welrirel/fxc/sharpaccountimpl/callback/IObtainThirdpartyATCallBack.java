package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncObtainThirdpartyAT: the third-party access token, or an error code and message.
 */
public interface IObtainThirdpartyATCallBack {
    void onThirdPartyATPrepared(String token);

    void onError(int code, String msg);
}
