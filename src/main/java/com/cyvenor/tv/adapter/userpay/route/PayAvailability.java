/*
 * Default availability that reports paying as unavailable and refunds as unsupported for every
 * context.
 */
package com.cyvenor.tv.adapter.userpay.route;

import android.content.Context;

public class PayAvailability {
    public boolean isAvailable(Context context) {
        return false;
    }

    public boolean canRefund(Context context) {
        return false;
    }
}
