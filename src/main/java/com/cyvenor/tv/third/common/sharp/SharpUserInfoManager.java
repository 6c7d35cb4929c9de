/*
 * Bridges the Sharp account SDK to the UserPayRoute interface as a lazily created singleton.
 * handleRefund is the login-state check: it asks the SDK for login status and, when logged in,
 * fetches the account uuid, reporting logged out as onPayError(0) and logged in as onPayError(1)
 * with the uuid as the ticket. handleLogin and startPayWithCallback both build on that check.
 * startUserService then compares the uuid with the one stored under the "sharp" config module and
 * either starts a token fetch through startPay or sends an intent to the app's user messenger
 * service. SDK results are reposted to the HandlerUtils handler, and errors reach callbacks
 * through onOrderResult with params built by SharpPayInfoFactory.
 */
package com.cyvenor.tv.third.common.sharp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.PayListener;
import com.cyvenor.tv.adapter.userpay.route.UserPayRoute;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.adapter.userpay.route.model.PayTicketInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.third.common.R;
import com.cyvenor.tv.third.common.sharp.bean.SharpThirdTokenBean;
import com.welrirel.fxc.sharpaccountimpl.Account;
import com.welrirel.fxc.sharpaccountimpl.callback.IAccountUUIDCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.ILoginStatusCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.IObtainThirdpartyATCallBack;

/**
 * <p>
 * 用户信息管理
 */
public class SharpUserInfoManager extends UserPayRoute {
    private static final String TAG = "SharpUserInfoManager";

    private static final String SHARP_CONFIG_MODULE_NAME = "sharp";
    private static final String SHARP_UUID_KEY = "getSharpUuid";
    private static final String SHARP_ROUTE_KEY = "getSharpPayOrderUuid";
    private static final String SHARP_CLEAR_UUID_KEY = "clearSharpUuid";
    /**
     * Passed to the SDK when requesting a third-party token and copied into the ticket's session
     * id.
     */
    private static final String SHARP_APPID = "YOUR_SHARP_APP_ID";//第三方账号平台分配的appid
    private static final String KEY_USER_SERVICE = "KEY_USERSERVICE";
    /**
     * Value put under KEY_USER_SERVICE in the service intent on the logged-out path.
     */
    private static final int USER_MESSENGER_EVENT_NOTIFY_CLEAR_USER_INFO = 777;
    /**
     * Value put under KEY_USER_SERVICE in the service intent on the logged-in path.
     */
    private static final int USER_MESSENGER_EVENT_NOTIFY_LOGIN_PAGE = 780;
    private static final String INTENT_NOTIFY_FOC_LOGIN = "isNeedFacLogin";

    private static final String INTENT_FILTER_LOGIN_STATUS = "com.welrirel.fxc.intent.action.loginstatus";
    /**
     * Appended to the app's own package name to form the service intent action.
     */
    private static final String INTENT_FILTER_SHARP = ".personal.service.USER_MESSENGER_SERVICE";

    /**
     * Used as the video import id of every error PayRequestParams and as the errorCode argument
     * that notifyError passes to onOrderResult.
     */
    public static final String VIP_ID_FOR_ERROR = "2010210";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile SharpUserInfoManager instance;
    /**
     * Set through addPayListener; while set, a login with a changed uuid fetches a token for it
     * instead of starting the user service.
     */
    private PayCallback userInfoCallback;
    private SharpUserInfoReceiver receiver;
    /**
     * Set to true on the handler thread when the token fetch reports error -1 or -2, and reset
     * when a token arrives; SharpUserJumper reads it to decide on automatic login.
     */
    private boolean expired = false;

    public static SharpUserInfoManager getInstance() {
        if (instance == null) {
            synchronized (SharpUserInfoManager.class) {
                if (instance == null) {
                    instance = new SharpUserInfoManager();
                }
            }
        }
        return instance;
    }

    private SharpUserInfoManager() {
        // Installs SharpUserJumper as the inherited availability handler, so availability and
        // refund-page calls on this route go to it.
        availability = new SharpUserJumper();
    }

    /**
     * The app's exit (ProxyApp calls onPause at start-up, onResume at exit).
     */
    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps an onResume without a preceding onPause from unregistering twice,
        // which Android rejects; clearing the field lets the next onPause register a fresh
        // receiver.
        if (receiver != null) {
            AppContext.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerLoginReceiver() {
        //已注册则不再重复注册
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter(INTENT_FILTER_LOGIN_STATUS);
            // Any login-status broadcast triggers a fresh status check with autoLogin false; the
            // broadcast's isLogin value is not used.
            receiver = new SharpUserInfoReceiver(new SharpUserInfoReceiver.LoginStatusListener() {
                @Override
                public void onLoginStatus(boolean isLogin) {
                    handleLogin(AppContext.getContext(), false);
                }
            });
            // Registered on the application context, so it stays active across activities until
            // onResume unregisters it.
            AppContext.getContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the stored uuid only on the first call ever, then keeps a login receiver
        // registered until the next onResume.
        clearStoredUuid();
        registerLoginReceiver();
    }


    /**
     * Asynchronously requests the third-party access token and always returns true. With a null
     * context nothing is requested and the callback never fires.
     */
    @Override
    public boolean startPay(final PayCallback callback, final Context context) {
        if (context != null) {
            Logger.i(TAG, "begin fetchFacLoginParams--" + TimeUtil.now());
            Account.getInstance().asyncObtainThirdpartyAT(context,
                    SHARP_APPID, new IObtainThirdpartyATCallBack() {
                        @Override
                        public void onThirdPartyATPrepared(String s) {
                            if (callback != null) {
                                Logger.i(TAG, "fetchFacLoginParams thridToken received");
                                try {
                                    expired = false;
                                    // A malformed string, or one parsing to null, throws here and
                                    // is reported as 0010103 by the catch below.
                                    SharpThirdTokenBean tokenObj = JSON.parseObject(s, SharpThirdTokenBean.class);
                                    final PayTicketInfo ticketInfo = new PayTicketInfo();
                                    ticketInfo.setSessionId(SHARP_APPID);
                                    // The SDK token goes into the user id and the user name into
                                    // the ticket, with the app id as the session id.
                                    ticketInfo.setUserId(tokenObj.getToken());
                                    ticketInfo.setTicket(tokenObj.getUserName());
                                    // Posted so the callback runs on the handler's thread rather
                                    // than the SDK's callback thread.
                                    HandlerUtils.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onTicketReceived(ticketInfo);
                                            Logger.i(TAG, "fetchFacLoginParams onsuccess--" + TimeUtil.now());
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String errorMsg = AppContext.getContext().getResources().getString(R.string.third_sharp_third_token_parse_fail);
                                    notifyError(callback, "0010103", errorMsg);
                                }
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            // Codes -1 and -2 are treated as a logged-in result: expired becomes
                            // true and onLoginResult(true, s) receives the SDK message as its uuid
                            // argument; every other code becomes error 0010104.
                            if (i == -2 || i == -1) {
                                notifyLoggedIn(callback, s);
                            } else {
                                notifyError(callback, "0010104", s);
                            }
                        }
                    });
        }
        return true;
    }

    @Override
    public boolean handleRefund(final PayCallback callback, final Context context) {
        // Reports login state through onPayError: 0 when logged out, and 1 with the uuid ticket
        // via fetchAccountUuid when logged in. Always returns true, and a null context produces no
        // callback.
        if (context != null) {
            Account.getInstance().asyncGetLoginStatus(context, new ILoginStatusCallBack() {
                @Override
                public void onLoginStatus(boolean isLogin) {
                    if (callback != null) {
                        Logger.i(TAG, "fetchLoginStatus isLogin=" + isLogin);
                        if (isLogin) {
                            fetchAccountUuid(context, callback);
                        } else {
                            // 未登录回调0，并清空存储的uuid
                            HandlerUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback runs before the stored uuid is cleared, so code
                                    // inside it still reads the previous value.
                                    callback.onPayError(0, null);
                                    ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_UUID_KEY, "");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    // Status query failures are reported as 0010105.
                    notifyError(callback, "0010105", s);
                }
            });
        }
        return true;
    }

    @Override
    public boolean startPayWithCallback(final PayCallback callback, final Context context, final PageJumpParams jumpParams, final String target) {
        // Logged out (state 0) forwards jumpParams and target to onAction; logged in cancels. The
        // status check uses the application context, not the context argument.
        if (context != null) {
            Logger.i(TAG, "onUserInfoExpired target=" + target);
            handleRefund(new PayCallback() {
                @Override
                public void onPayError(int stateCode, PayTicketInfo ticketInfo) {
                    if (callback != null) {
                        // Cleared on both branches, so the next login compares against an empty
                        // uuid and counts as new.
                        ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_UUID_KEY, "");

                        if (stateCode == 0) {
                            callback.onAction(jumpParams, target);
                        } else {
                            callback.onCancel();
                        }
                    }
                }

                @Override
                public void onOrderResult(PayRequestParams requestParams, String errorCode, String errorMsg) {
                    // Errors pass through notifyError twice. For example, an inner "0010105"
                    // reaches this method with errorCode "2010210", so the outer callback's params
                    // carry "2010210" in the channel field.
                    notifyError(callback, errorCode, errorMsg);
                }
            }, AppContext.getContext());
        }
        return true;
    }

    @Override
    public boolean handleLogin(final Context context, final boolean autoLogin) {
        // Converts the login-state check into a user-service update. State 0 goes down the logout
        // path; any other state passes the ticket, which fetchAccountUuid fills with the uuid.
        if (context != null) {
            final PayCallback callback = new PayCallback() {
                @Override
                public void onPayError(int stateCode, PayTicketInfo ticketInfo) {
                    if (stateCode == 0) { //登出的状态
                        startUserService(false, "", autoLogin);
                    } else { //登录的状态
                        startUserService(true, ticketInfo.getTicket(), autoLogin);
                    }
                }
            };
            handleRefund(callback, context);
        }
        return true;

    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Example: with stored uuid "A" and new uuid "A", a manual check (autoLogin false) returns at
     * once. An automatic check sends the login event with isNeedFacLogin false. A new uuid "B"
     * sends it with true.
     */
    private void startUserService(boolean isLogin, String uuid, boolean autoLogin) {
        String packageName = AppUtils.getPackageName(AppContext.getContext());
        Intent intent = new Intent(packageName + INTENT_FILTER_SHARP);
        intent.setPackage(packageName);
        if (isLogin) { //登录，非自动登录且与上次uuid一致时不处理
            boolean isSameUuid = isSameUuid(uuid);
            if (!autoLogin && isSameUuid) {
                return;
            }
            // With a listener registered, the login path ends in a token fetch and the service is
            // not started.
            if (userInfoCallback != null) { //登录获取渠道accessToken
                startPay(userInfoCallback, AppContext.getContext());
                return;
            }
            intent.putExtra(INTENT_NOTIFY_FOC_LOGIN, !isSameUuid);
            intent.putExtra(KEY_USER_SERVICE, USER_MESSENGER_EVENT_NOTIFY_LOGIN_PAGE);
        } else { //登出
            //清空存储的上次用户登录信息
            ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_UUID_KEY, "");
            // The logout path also clears the route URL stored by notifyPayUrl, so getRouteName
            // returns empty afterwards.
            ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_ROUTE_KEY, "");
            intent.putExtra(KEY_USER_SERVICE, USER_MESSENGER_EVENT_NOTIFY_CLEAR_USER_INFO);
        }
        // setPackage above limits the intent to a service inside this app.
        AppContext.getContext().startService(intent);
    }

    private boolean isSameUuid(String uuid) {
        // After a clear, the stored value is empty. fetchAccountUuid never passes an empty uuid,
        // so the first login after a clear is never treated as the same user.
        String last = ConfigUtils.get(SHARP_CONFIG_MODULE_NAME, SHARP_UUID_KEY, "");
        return uuid.equals(last);
    }

    private void fetchAccountUuid(final Context context, final PayCallback callback) {
        if (context != null) {
            Account.getInstance().asyncGetAccountUUID(context, new IAccountUUIDCallBack() {
                @Override
                public void onAccountUUIDPrepared(final String s) {
                    if (callback != null) {
                        // An empty uuid is reported as error 0010101 instead of a login.
                        if (StringUtils.isEmpty(s)) {
                            String errorMsg = AppContext.getContext().getResources().getString(R.string.third_sharp_uuid_is_null);
                            notifyError(callback, "0010101", errorMsg);
                        } else {
                            final PayTicketInfo ticketInfo = new PayTicketInfo();
                            ticketInfo.setTicket(s);
                            HandlerUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback runs before the new uuid is stored, so
                                    // isSameUuid inside it compares against the previous login's
                                    // uuid.
                                    callback.onPayError(1, ticketInfo); // 已登录回调1，并存储uuid
                                    ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_UUID_KEY, s);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    // Uuid query failures are reported as 0010102.
                    notifyError(callback, "0010102", s);
                }
            });
        }
    }


    @Override
    public String buildPayUrl(String data) {
        // Returns the "qrcode" field of the JSON data. Empty or unparsable input yields an empty
        // string, and fastjson's getString yields null when the field is absent.
        String url = "";
        try {
            if (StringUtils.isEmpty(data)) {
                return url;
            }
            JSONObject json = JSONObject.parseObject(data);
            return json.getString("qrcode");
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    @Override
    public void notifyPayUrl(String url) {
        // Kept until a logout clears it; getRouteName reads it back.
        ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_ROUTE_KEY, url);
    }

    @Override
    public String getRouteName() {
        return ConfigUtils.get(SHARP_CONFIG_MODULE_NAME, SHARP_ROUTE_KEY, "");
    }


    @Override
    public void addPayListener(PayListener callback) {
        // Only a PayCallback is accepted; any other PayListener fails the cast with
        // ClassCastException.
        userInfoCallback = (PayCallback) callback;
    }

    @Override
    public void removePayListener(PayListener callback) {
        // Clears the listener whichever one is passed.
        userInfoCallback = null;
    }

    /**
     * Posts onOrderResult with params carrying the code and message. A null callback gets nothing,
     * not even a log line.
     */
    private void notifyError(final PayCallback callback, final String errorCode,
                             final String errorMsg) {
        if (callback != null) {
            Logger.e(TAG, "onErrorCallBack errorCode=" + errorCode + "--errorMsg=" + errorMsg);
            HandlerUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onOrderResult(SharpPayInfoFactory.createPayInfo(errorCode, errorMsg), VIP_ID_FOR_ERROR, errorMsg);
                }
            });
        }
    }

    private void notifyLoggedIn(final PayCallback callback, final String uuid) {
        if (callback != null) {
            HandlerUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Set on the handler thread before the callback runs, so the callback already
                    // sees isExpired() as true.
                    expired = true;
                    callback.onLoginResult(true, uuid);
                }
            });
        }
    }

    private void clearStoredUuid() { //首次调用时清空存储的uuid
        // The flag defaults to true and is stored as false on first use, so the uuid is cleared
        // only once across app runs.
        if (ConfigUtils.getBoolean(SHARP_CONFIG_MODULE_NAME, SHARP_CLEAR_UUID_KEY, true)) {
            ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_CLEAR_UUID_KEY, false);
            ConfigUtils.put(SHARP_CONFIG_MODULE_NAME, SHARP_UUID_KEY, "");
        }
    }
}
