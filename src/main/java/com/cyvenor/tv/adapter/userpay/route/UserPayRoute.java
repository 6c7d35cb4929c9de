/*
 * Default pay route in which every operation does nothing. Each boolean method returns false, each
 * string method returns an empty string, and the lifecycle, listener and activity-result hooks are
 * empty.
 */
package com.cyvenor.tv.adapter.userpay.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

public class UserPayRoute {

    /**
     * Never assigned here, so getAvailability returns null unless a subclass sets it.
     */
    protected PayAvailability availability;

    public PayAvailability getAvailability() {
        return availability;
    }

    public void onDestroy() {
    }

    public void onPause() {
       
    }

    public void onResume() {
      
    }

    public boolean handleLogin(Context context, boolean hasLaunchLogo) {
        return false;
    }

    public boolean startPay(PayCallback callback, Context activity) {
        return false;
    }

    public boolean handleRefund(PayCallback callback, Context activity) {
        return false;
    }

    public boolean startPayWithCallback(PayCallback callback, Context activity, PageJumpParams param, String invokerName) {
        return false;
    }

    /**
     * Returns an empty string rather than the given URL.
     */
    public String buildPayUrl(String payUrl) {
        return "";
    }

    public void notifyPayUrl(String payUrl) {

    }

    public String getRouteName() {
        return "";
    }

    public void onPayStart(PayCallback callback) {

    }

    public void onPayEnd(PayCallback callback) {

    }

    public boolean launchPayActivity(Activity activity, String payUrl) {
        return false;
    }

    public void addPayListener(PayListener listener) {

    }

    public void removePayListener(PayListener listener) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
