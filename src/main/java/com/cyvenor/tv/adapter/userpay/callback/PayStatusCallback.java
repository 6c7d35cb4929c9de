/*
 * Pay callback that additionally reports a pay status carrying a bid string.
 */
package com.cyvenor.tv.adapter.userpay.callback;

/**
 * 支付状态带回调接囡
 *
 */

public interface PayStatusCallback extends PayCallback {
    void onPayStatus(String bid);
}
