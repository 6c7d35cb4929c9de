/*
 * Maps nine user-account route paths, covering login, phone binding, purchases, vouchers, tickets,
 * card exchange, machine card binding and the agreement page, to activity class names held as
 * strings.
 */
package com.cyvenor.tv.jumper.user;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {
    /**
     * A new map is built on every call, so a caller that changes the returned map does not affect
     * later calls.
     */
    public final Map<String, String> getJUriNames() {
        Map<String, String> jUriNamesMaps = new HashMap<>();
        jUriNamesMaps.put("user/bindphone", "com.cyvenor.tv.personal.activity.UserBindMobileActivity");
        jUriNamesMaps.put("user/login", "com.cyvenor.tv.personal.activity.UserLoginActivity");
        jUriNamesMaps.put("user/vipcardexchange", "com.cyvenor.tv.personal.activity.VipCardExchangeActivity");
        jUriNamesMaps.put("user/ticketremain", "com.cyvenor.tv.personal.activity.TicketRemainActivity");
        jUriNamesMaps.put("user/purchase", "com.cyvenor.tv.personal.activity.UserPurchaseActivity");
        jUriNamesMaps.put("user/voucher", "com.cyvenor.tv.personal.activity.UserVoucherListActivity");
        jUriNamesMaps.put("user/useragreement", "com.cyvenor.tv.personal.activity.OttPersonalAgreementActivity");
        jUriNamesMaps.put("user/ticketrecord", "com.cyvenor.tv.personal.activity.TicketUsedRecordActivity");
        jUriNamesMaps.put("user/machinecardbind", "com.cyvenor.tv.personal.activity.MachineCardBindActivity");
        return jUriNamesMaps;
    }
}
