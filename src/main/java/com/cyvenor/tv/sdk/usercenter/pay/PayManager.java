/*
 * A singleton front for payment and pay-login calls. It forwards each call to a UserPayRoute
 * chosen once by app flavor. It also keeps order state (QR code, user id, login flag, pay type,
 * order number) that callers set and read back. When no flavor matches, payProvider stays null,
 * and each forwarding method returns false or an empty string, or does nothing, instead of
 * throwing. The lifecycle and activity-result methods pass the hosting screen's events through to
 * the provider.
 */
package com.cyvenor.tv.sdk.usercenter.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.PayListener;
import com.cyvenor.tv.adapter.userpay.route.UserPayRoute;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.konkalib.KonkaUserInfoManager;
import com.cyvenor.tv.third.common.sharp.SharpUserInfoManager;

public class PayManager {

    private static volatile PayManager instance;

    private UserPayRoute payProvider;

    /**
     * These fields are plain holders. This class only stores and returns them through its setters
     * and getters and never derives them from the provider.
     */
    private String qrCode;

    private String userId;

    private boolean loggedIn;

    private int payType;

    private String orderNo;

    /**
     * isSharpFlavor is checked first, so a flavor that passes it never reaches the "KJ"
     * comparison. Any other flavor leaves payProvider null.
     */
    private PayManager() {
        if (AppUtils.isSharpFlavor()) {
            payProvider = SharpUserInfoManager.getInstance();
        } else if ("KJ".equalsIgnoreCase(AppUtils.getFlavor())) {
            payProvider = KonkaUserInfoManager.getInstance();
        }
    }

    /**
     * Uses the same double-checked locking as UserCenter: a volatile field plus a second null
     * check under the class lock.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void onPause() {
        if (payProvider != null) {
            payProvider.onPause();
        }
    }

    public void onResume() {
        if (payProvider != null) {
            payProvider.onResume();
        }
    }

    public void onDestroy() {
        if (payProvider != null) {
            payProvider.onDestroy();
        }
    }

    /**
     * Returns only the flag stored by setLoggedIn. Unlike checkLogin, it does not ask the
     * provider.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean checkLogin(Context context) {
        // True only when there is a provider, it returns an availability object, and that object
        // reports available for this context. getAvailability is called twice, once for the null
        // check and once for the query.
        return payProvider != null && payProvider.getAvailability() != null && payProvider.getAvailability().isAvailable(context);
    }

    public boolean checkAuth(Context context) {
        return payProvider != null && payProvider.getAvailability() != null && payProvider.getAvailability().canRefund(context);
    }

    public boolean startPay(PayCallback payCallback, Context context) {
        return payProvider != null && payProvider.startPay(payCallback, context);
    }

    public boolean prepare(Context context, boolean checkLogININic) {
        return payProvider != null && payProvider.handleLogin(context, checkLogININic);
    }

    public String getQrCode() {
        return qrCode;
    }

    public boolean startPayFromActivity(PayCallback payCallback, Context context, PageJumpParams jumpParams, String cdsCodeKMWX) {
        return payProvider != null && payProvider.startPayWithCallback(payCallback, context, jumpParams, cdsCodeKMWX);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPayType() {
        return payType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Prefers the provider's pay URL. If there is no provider, or it returns an empty string, the
     * raw value is parsed as JSON instead. For example, with no provider and input
     * {"qrcode":"abc"}, payUrl stays "" and the result is "abc".
     */
    public String resolveQrCode(String qrCodeBack) {
        String payUrl = "";
        if (payProvider != null) {
            payUrl = payProvider.buildPayUrl(qrCodeBack);
        }


        if (StringUtils.isEmpty(payUrl)) {
            return parseQrCode(qrCodeBack);
        }

        return payUrl;
    }

    public void setExtraData(String originalData) {
        if (payProvider != null) {
            payProvider.notifyPayUrl(originalData);
        }
    }

    public String getAccountId() {
        return payProvider != null ? payProvider.getRouteName() : "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDefaultChannel() {
        return "unknown";
    }

    /**
     * startOrder and cancelOrder call the provider's onPayStart and onPayEnd with the same
     * callback.
     */
    public void startOrder(PayCallback payCallback) {
        if (payProvider != null) {
            payProvider.onPayStart(payCallback);
        }
    }

    public void cancelOrder(PayCallback payCallback) {
        if (payProvider != null) {
            payProvider.onPayEnd(payCallback);
        }
    }

    public boolean launchPay(Activity context, String data) {
        return payProvider != null && payProvider.launchPayActivity(context, data);
    }

    public void addListener(PayListener listener) {
        if (payProvider != null) {
            payProvider.addPayListener(listener);
        }
    }

    public void removeListener(PayListener listener) {
        if (payProvider != null) {
            payProvider.removePayListener(listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payProvider != null) {
            payProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty input returns "" at once. Input that fastjson cannot parse as a JSON object prints its
     * exception and also yields "". Valid JSON without a "qrcode" key returns whatever getString
     * gives for a missing key.
     */
    private String parseQrCode(String data) {

        String path = "";
        if (StringUtils.isEmpty(data)) {
            return path;
        }

        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            path = jsonObject.getString("qrcode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

}
