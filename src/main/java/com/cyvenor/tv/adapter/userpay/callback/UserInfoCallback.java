/*
 * Listener that AdapterUserPayManager calls on the main thread whenever the cached user info is
 * replaced.
 */
package com.cyvenor.tv.adapter.userpay.callback;

import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;

public interface UserInfoCallback {
    void onUserInfoChanged(UserInfo info);
}
