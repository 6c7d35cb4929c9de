/*
 * Receives login-status broadcasts, reads the boolean extra login_status (false when absent) and
 * hands it to the listener given at construction, if there is one.
 */
package com.cyvenor.tv.third.common.sharp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.log.Logger;

/**
 * 夏普账号登录状态广播接收器
 *
 */
public class SharpUserInfoReceiver extends BroadcastReceiver {

    private LoginStatusListener callback;

    public SharpUserInfoReceiver(LoginStatusListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean status = intent.getBooleanExtra("login_status", false);

        Logger.i("SharpUserInfoReceiver", "onReceive status=" + status);

        if (callback != null) {
            callback.onLoginStatus(status);
        }
    }

    public interface LoginStatusListener {
        void onLoginStatus(boolean isLogin);
    }
}
