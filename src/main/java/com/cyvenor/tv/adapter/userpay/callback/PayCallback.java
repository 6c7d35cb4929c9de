/*
 * Single-method callback that reports a pay action with uuid, role and vid strings.
 */
package com.cyvenor.tv.adapter.userpay.callback;

/**
 * 支付回调接口
 *
 */

public interface PayCallback {
    void onPayAction(String uuid, String role, String vid);
}
