/*
 * Maps two pay route paths to the fully qualified names of the activities that serve them,
 * building a new HashMap on each call to getJUriNames.
 */
package com.cyvenor.tv.jumper.pay;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("pay/agreement", "com.cyvenor.tv.ott.pay.activity.OttPayAgreementAcitvity");
        jUriNamesMaps.put("pay/qrcodepay", "com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity");
        return jUriNamesMaps;
    }
}
