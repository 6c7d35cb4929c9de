/*
 * Reads the single enabled account row from a content provider and hands selected columns to
 * caller callbacks on a background thread. Each public async method queues a Runnable on one
 * shared single-thread executor, so requests run one at a time in the order they were submitted.
 * Each Runnable calls a private query helper that returns an AccountDM whose flags isGetDbData,
 * isLogin and RootCause decide between the callback's success method and onError. Static helpers
 * show a cached reminder dialog and start a login activity through an implicit intent. One request
 * sends the stored access token through FxcAccountAPI and parses the JSON reply.
 */
package com.welrirel.fxc.sharpaccountimpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welrirel.fxc.sharpaccountimpl.callback.IAccessTokenCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.IAccountUUIDCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.IAccountUUIDandDeviceUUIDCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.IDisplayNameCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.ILoginStatusCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.IObtainThirdpartyATCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.ISharpUIDCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.ISharpUIDandPhoneCallBack;
import com.welrirel.fxc.sharpaccountimpl.callback.IVipRightsCallBack;
import com.welrirel.fxc.sharpaccountimpl.debug.LogUtil;
import com.welrirel.fxc.sharpaccountimpl.dialog.DialogRemindLogin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    private final static String TAG = "FxcAccount";
    /**
     * Implicit action used by the login launcher below; it must match the intent filter of the
     * activity that handles login, or startActivity finds no target.
     */
    private final static String INTENT_ACTION_ACCOUNTLOGIN = "com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN";
    /**
     * Chooses the branch in ShowLog: false sends the message through LogUtil.d after renaming
     * quoted key names, true logs it verbatim through LogUtil.v.
     */
    private static boolean DebugMode = false;
    /**
     * Shared by every async request of the singleton. Because it has one worker, a slow request
     * such as the token exchange delays later queries, and all callbacks run on that worker
     * thread, not the UI thread.
     */
    private ExecutorService mExecutorService;
    private static Account instance = null;
    /**
     * Resolved once when the class loads; every provider query in this class targets this URI.
     */
    private static Uri CONTENT_URI = getAccountDBUrl();

    /**
     * Cached dialog and the Context it was built with; DlgRemindLogin reuses the dialog only while
     * callers keep passing that same Context.
     */
    private static DialogRemindLogin mDialogRemindLogin;
    private static Context mDialogRemindLoginContext;

    private static Uri getAccountDBUrl() {
        return Uri.parse("content://"
                + "com.welrirel.FxcIQIYIProvider"
                + "/"
                + "SHARP_MEMBER");
    }

    /**
     * The first call creates the instance, and later calls return the same object along with its
     * executor.
     */
    public static Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance; the field starts null here, so the executor
     * is always created.
     */
    private Account() {
        if (mExecutorService == null) mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues the login-status query; the callback runs later on the executor thread.
     */
    public void asyncGetLoginStatus(Context context, ILoginStatusCallBack ICallBack) {
        if (mExecutorService != null) mExecutorService.execute(new AsyncLoginStatusRunnable(context, ICallBack));
    }

    /**
     * Reports onLoginStatus whenever the provider query ran, whether or not a row was found, and
     * onError only when the query threw.
     */
    private class AsyncLoginStatusRunnable implements Runnable {
        ILoginStatusCallBack callback;
        Context context;

        public AsyncLoginStatusRunnable(Context context, ILoginStatusCallBack callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            AccountDM dm = new AccountDM();
            dm = isLogin(context);
            if (dm.isGetDbData) {
                callback.onLoginStatus(dm.isLogin);
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Logged in means the query returned at least one row with ENABLE_STATUS equal to 1; no column
     * values are read. A thrown query gives setParserToDbFail, a null or empty cursor gives
     * setNotLogin, and anything else gives setLoginSuccess.
     */
    private AccountDM isLogin(Context context) {
        Cursor cursor = null;
        AccountDM dm = new AccountDM();
        try {
            // The selection binds the argument "1", so only enabled rows count; every query helper
            // in this class runs this same query.
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }

        // A null cursor is handled like zero rows, as not logged in, rather than as a provider
        // failure.
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            dm.setLoginSuccess();
        }

        // The cursor is closed on every path that opened one; the exception path returns before
        // any cursor exists.
        if (cursor != null && !cursor.isClosed()) cursor.close();

        return dm;
    }

    public void asyncGetAccountUUID(Context context, IAccountUUIDCallBack IAccountUUIDCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncAccountUUIDRunnable(context, IAccountUUIDCallBack));
    }

    /**
     * onAccountUUIDPrepared is called only when the query ran and the helper left isLogin set;
     * every other outcome goes to onError with RootCause.
     */
    private class AsyncAccountUUIDRunnable implements Runnable {
        IAccountUUIDCallBack callback;
        Context context;

        AsyncAccountUUIDRunnable(Context context, IAccountUUIDCallBack callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            AccountDM dm = getAccountUUID(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onAccountUUIDPrepared(dm.AccountUUID);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Reads ACCOUNT_UUID from the first enabled row; if several rows are enabled, only the first
     * in cursor order is used. A null or empty value is reported through setValueIsEmpty instead
     * of being delivered.
     */
    private AccountDM getAccountUUID(Context context) {
        AccountDM dm = new AccountDM();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            // A fresh cursor sits before the first row, so this move is needed before reading;
            // getCount is above zero here, so the move succeeds.
            cursor.moveToFirst();
            // Relies on the provider's table having an ACCOUNT_UUID column; getColumnIndex returns
            // -1 when a column is absent.
            String ACCOUNT_UUID = cursor.getString(cursor.getColumnIndex("ACCOUNT_UUID"));
            if (TextUtils.isEmpty(ACCOUNT_UUID)) {
                dm.setValueIsEmpty();
            } else {
                dm.setAccountUUID(ACCOUNT_UUID);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        // Logs the field after the cursor is closed; it stays null on the not-logged-in and empty
        // paths.
        LogUtil.v("ACCOUNT_UUID = " + dm.AccountUUID);
        return dm;
    }

    public void asyncGetSharpUID(Context context, ISharpUIDCallBack ISharpUIDCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncSharpUIDRunnable(context, ISharpUIDCallBack));
    }

    /**
     * Same three-way mapping as the UUID runnable: the UID reaches onSharpUIDPrepared only when
     * the query ran and isLogin is set.
     */
    private class AsyncSharpUIDRunnable implements Runnable {
        ISharpUIDCallBack callback;
        Context context;

        AsyncSharpUIDRunnable(Context context, ISharpUIDCallBack callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            AccountDM dm = getUID(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onSharpUIDPrepared(dm.UID);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Same query and first-row rule as getAccountUUID, reading the UID column; an empty or null
     * UID becomes setValueIsEmpty.
     */
    private AccountDM getUID(Context context) {
        AccountDM dm = new AccountDM();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();
            String UID = cursor.getString(cursor.getColumnIndex("UID"));
            if (TextUtils.isEmpty(UID)) {
                dm.setValueIsEmpty();
            } else {
                dm.setUID(UID);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        LogUtil.v("SharpUID = " + dm.UID);
        return dm;
    }

    public void asyncGetAccessToken(Context context, IAccessTokenCallBack IAccessTokenCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncAccessTokenRunnable(context, IAccessTokenCallBack));
    }

    /**
     * Delivers the stored token to onAccessTokenPrepared only after a successful query with
     * isLogin set; other outcomes go to onError.
     */
    private class AsyncAccessTokenRunnable implements Runnable {
        IAccessTokenCallBack callback;
        Context context;

        AsyncAccessTokenRunnable(Context context, IAccessTokenCallBack callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            AccountDM dm = getAccessToken(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onAccessTokenPrepared(dm.AccessToken);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Reads ACCESS_TOKEN from the first enabled row. Unlike the other helpers, it logs through
     * ShowLog with a masked value instead of calling LogUtil.v with the raw field.
     */
    private AccountDM getAccessToken(Context context) {
        AccountDM dm = new AccountDM();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();
            String ACCESS_TOKEN = cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN"));
            if (TextUtils.isEmpty(ACCESS_TOKEN)) {
                dm.setValueIsEmpty();
            } else {
                dm.setAccessToken(ACCESS_TOKEN);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();

        // Only log whether a token is present, never its value
        ShowLog("AccessToken", TextUtils.isEmpty(dm.AccessToken) ? "empty" : "***");
        return dm;
    }

    //----------------IQIYI Login Request Dialog------------------------------
    public static void DlgRemindLogin(final Context context) {
        // Rebuilds the dialog when none exists yet or when a different Context is passed, compared
        // by reference, so the dialog always belongs to the caller's window; otherwise the cached
        // dialog is shown again with its old listeners.
        if (mDialogRemindLogin == null || mDialogRemindLoginContext != context) {
            mDialogRemindLoginContext = context;
            mDialogRemindLogin = new DialogRemindLogin(context);
            // The first button starts the login activity and then closes the dialog. The listener
            // captures the context passed when the dialog was built.
            mDialogRemindLogin.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSharpAccountLogin(context);
                    mDialogRemindLogin.dismiss();
                }
            });
            // Back or outside-touch cancel simply dismisses the dialog; no login is started.
            mDialogRemindLogin.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mDialogRemindLogin.dismiss();
                }
            });
        }
        // show() works on views, so callers on the executor thread or any other background thread
        // should go through callLoginPageOnUIthread.
        mDialogRemindLogin.show();
    }

    /**
     * Starts login through the implicit action with two boolean extras for the receiving activity.
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context such as an application context, and
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of stacking another.
     */
    public static void startSharpAccountLogin(Context context) {
        LogUtil.v("-------startSharpAccountLogin-------");
        Intent ab = new Intent(INTENT_ACTION_ACCOUNTLOGIN);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROMACCOUNTMANAGER", true);
        bundle.putBoolean("dlg_login", true);
        ab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ab.putExtras(bundle);
        context.startActivity(ab);
    }

    public void asyncGetAccountUUIDandDeviceUUID(Context context, IAccountUUIDandDeviceUUIDCallBack IAccountUUIDandDeviceUUIDCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncAccountUUIDandDeviceUUIDRunnable(context, IAccountUUIDandDeviceUUIDCallBack));
    }

    /**
     * Passes both identifiers to the callback in one call, and only when the query ran and isLogin
     * is set.
     */
    private class AsyncAccountUUIDandDeviceUUIDRunnable implements Runnable {
        Context context;
        IAccountUUIDandDeviceUUIDCallBack callback;

        AsyncAccountUUIDandDeviceUUIDRunnable(Context context, IAccountUUIDandDeviceUUIDCallBack callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            AccountDM dm = getAccountUUIDandDeviceUUID(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onAccountUUIDandDeviceUUIDPrepared(dm.AccountUUID, dm.DeviceuUUID);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Both ACCOUNT_UUID and DEVICE_UUID are required: if either is null or empty the whole result
     * becomes setValueIsEmpty. For example, a row with an account UUID but an empty device UUID
     * yields neither value.
     */
    private AccountDM getAccountUUIDandDeviceUUID(Context context) {
        AccountDM dm = new AccountDM();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();
            String ACCOUNT_UUID = cursor.getString(cursor.getColumnIndex("ACCOUNT_UUID"));
            String DEVICE_UUID = cursor.getString(cursor.getColumnIndex("DEVICE_UUID"));

            if (TextUtils.isEmpty(ACCOUNT_UUID) || TextUtils.isEmpty(DEVICE_UUID)) {
                dm.setValueIsEmpty();
            } else {
                dm.setAccountUUIDandDeviceUUID(ACCOUNT_UUID, DEVICE_UUID);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();

        LogUtil.v("AccountUUID = " + dm.AccountUUID);
        LogUtil.v("DeviceuUUID = " + dm.DeviceuUUID);
        return dm;
    }

    /**
     * The activity only supplies the UI thread; the dialog is built with mContext, so the activity
     * and mContext may differ.
     */
    public static void callLoginPageOnUIthread(Activity activity, final Context mContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DlgRemindLogin(mContext);
            }
        });
    }

    public void asyncGetDisplayName(Context context, IDisplayNameCallBack IDisplayNameCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncDisplayNameRunnable(context, IDisplayNameCallBack));
    }

    /**
     * After a successful onDisplayNamePrepared it also broadcasts the account-update action, so
     * listeners hear about it only when a name was delivered.
     */
    private class AsyncDisplayNameRunnable implements Runnable {
        IDisplayNameCallBack callback;
        Context context;

        AsyncDisplayNameRunnable(Context context, IDisplayNameCallBack callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            AccountDM dm = getDisplayName(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onDisplayNamePrepared(dm.DisplayName);
                    sendBroadcastUpdateAccount(context);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Reads three name columns and treats the row as empty only when all three are null or empty,
     * so a single non-empty column is enough. For example, ACCOUNT_NAME null, DISPLAY_NAME "" and
     * ACCOUNT "x" still reaches setDisplayName, which decides what DisplayName becomes.
     */
    private AccountDM getDisplayName(Context context) {
        AccountDM dm = new AccountDM();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();
            String ACCOUNT_NAME = cursor.getString(cursor.getColumnIndex("ACCOUNT_NAME"));
            String DISPLAY_NAME = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
            String ACCOUNT = cursor.getString(cursor.getColumnIndex("ACCOUNT"));

            if (TextUtils.isEmpty(ACCOUNT_NAME) && TextUtils.isEmpty(ACCOUNT) && TextUtils.isEmpty(DISPLAY_NAME)) {
                dm.setValueIsEmpty();
            } else {
                dm.setDisplayName(ACCOUNT_NAME, DISPLAY_NAME, ACCOUNT);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();

        LogUtil.v("DISPLAY_NAME = " + dm.DisplayName);
        return dm;
    }

    public void asyncGetSharpUIDandPhone(Context context, ISharpUIDandPhoneCallBack ISharpUIDandPhoneCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncSharpUIDandPhoneRunnable(context, ISharpUIDandPhoneCallBack));
    }

    /**
     * Sends UID and Phone together to the callback after a successful query with isLogin set;
     * other outcomes go to onError.
     */
    private class AsyncSharpUIDandPhoneRunnable implements Runnable {
        ISharpUIDandPhoneCallBack callback;
        Context context;

        AsyncSharpUIDandPhoneRunnable(Context context, ISharpUIDandPhoneCallBack callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            AccountDM dm = getSharpUIDandPhone(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onSharpUIDandPhonePrepared(dm.UID, dm.Phone);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Phone is taken from the ACCOUNT_NUMBER column. As in getDisplayName, the value counts as
     * empty only when UID, ACCOUNT and ACCOUNT_NUMBER are all empty. Unlike most helpers, it
     * writes no log.
     */
    private AccountDM getSharpUIDandPhone(Context context) {
        AccountDM dm = new AccountDM();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }
        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();
            String UID = cursor.getString(cursor.getColumnIndex("UID"));
            String Account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
            String Phone = cursor.getString(cursor.getColumnIndex("ACCOUNT_NUMBER"));

            if (TextUtils.isEmpty(UID) && TextUtils.isEmpty(Account) && TextUtils.isEmpty(Phone)) {
                dm.setValueIsEmpty();
            } else {
                dm.setSharpUIDandPhone(UID, Account, Phone);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return dm;
    }

    /**
     * Sends an implicit broadcast with no extras; receivers must register for this exact action
     * string, spelling included.
     */
    private void sendBroadcastUpdateAccount(Context context) {
        Intent intent = new Intent("com.welrirel.fxc.broadcast.intent.action.UPDATEACCONT");
        context.sendBroadcast(intent);
    }

    /**
     * The value is never altered. Without DebugMode, only key names wrapped in double quotes are
     * swapped for single letters; for example, a msg of {"Account":1} logs as {"a":1}, while the
     * bare word AccessToken passed from getAccessToken is left as is.
     */
    private void ShowLog(String msg, String value) {
        if (DebugMode) {
            LogUtil.v(msg + " = " + value);
        } else {
            LogUtil.d(msg.replace("\"Account\"", "\"a\"")
                    .replace("\"Password\"", "\"b\"")
                    .replace("\"AccessToken\"", "\"c\"")
                    .replace("\"ClientID\"", "\"d\"")
                    .replace("\"DeviceID\"", "\"e\"")
                    .replace("\"UDID\"", "\"f\"")
                    .replace("\"Site\"", "\"g\"")
                    + " = " + value);
        }
    }

    public void asyncGetVipRights(Context context, IVipRightsCallBack iVipRightsCallBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncGetVipRightsRunnable(context, iVipRightsCallBack));
    }

    /**
     * Delivers both expiry strings in one callback, but only when the query ran and isLogin is
     * set.
     */
    private class AsyncGetVipRightsRunnable implements Runnable {
        Context context;
        IVipRightsCallBack callback;

        AsyncGetVipRightsRunnable(Context context, IVipRightsCallBack callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            AccountDM dm = new AccountDM();
            dm = getAccountRightsAndDeviceRights(context);
            if (dm.isGetDbData) {
                if (dm.isLogin) {
                    callback.onVipRightsPrepared(dm.VipAccountExpire, dm.VipDeviceExpire);
                } else {
                    callback.onError(dm.RootCause);
                }
            } else {
                callback.onError(dm.RootCause);
            }
        }
    }

    /**
     * Reads the two VIP expiry columns from the first enabled row. There is no emptiness check
     * here, so null values go straight to setVipRights, which decides whether the result counts as
     * logged in.
     */
    private AccountDM getAccountRightsAndDeviceRights(Context context) {
        Cursor cursor = null;
        AccountDM dm = new AccountDM();
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }

        if (cursor == null || cursor.getCount() == 0) {
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();
            String VIPACCOUNT_EXPIRE = cursor.getString(cursor.getColumnIndex("VIPACCOUNT_EXPIRE"));
            String VIPDEVICE_EXPIRE = cursor.getString(cursor.getColumnIndex("VIPDEVICE_EXPIRE"));

            dm.setVipRights(VIPACCOUNT_EXPIRE, VIPDEVICE_EXPIRE);
        }

        if (cursor != null && !cursor.isClosed()) cursor.close();

        LogUtil.v("VIPACCOUNT_EXPIRE = " + dm.VipAccountExpire);
        LogUtil.v("VIPDEVICE_EXPIRE = " + dm.VipDeviceExpire);

        return dm;
    }

    /**
     * Error kinds offered to callers; their names line up with the setNotLogin, setParserToDbFail
     * and setValueIsEmpty outcomes of the query helpers.
     */
    public enum ErrorCause {
        AccountNotLogin, ParserToDatabaseFail, ValueIsEmpty
    }

    /**
     * The network exchange runs on the shared single worker, so other queued account queries wait
     * until it finishes.
     */
    public void asyncObtainThirdpartyAT(Context context, String thirdparty_code, IObtainThirdpartyATCallBack callBack) {
        if (mExecutorService != null)
            mExecutorService.execute(new AsyncObtainThirdpartyATRunnable(context, thirdparty_code, callBack));
    }

    /**
     * Error codes: every local failure, including no login, missing library, a non-JSON reply and
     * other exceptions, is reported as -9. Server-side failures pass on the server's own code and
     * msg.
     */
    private class AsyncObtainThirdpartyATRunnable implements Runnable {
        Context context;
        String thirdPartyCode;
        IObtainThirdpartyATCallBack callback;

        AsyncObtainThirdpartyATRunnable(Context context, String thirdparty_code, IObtainThirdpartyATCallBack callback) {
            this.context = context;
            this.callback = callback;
            this.thirdPartyCode = thirdparty_code;
        }

        @Override
        public void run() {
            FxcAccountAPI api = new FxcAccountAPI(context);

            // Loads the full account row. The exchange runs only when the query succeeded and an
            // enabled row exists.
            LocalAccountData LoginStatus = includeAccountDB(context);

            if (LoginStatus.isGetDbData && LoginStatus.isLogin) {
                // Checked before any network call, so a missing dependency is reported as
                // "ClassNotFoundException" rather than failing inside the API call.
                if (!FxcAccountAPI.hasNeededLibrary()) {
                    callback.onError(-9, "ClassNotFoundException");
                    return;
                }

                // The token is passed as stored, possibly null or empty, because includeAccountDB
                // does no emptiness check.
                String AT = LoginStatus.getAccountDB().getAccessToken();
                String Result = api.ObtainThirdpartyAT(AT, thirdPartyCode);
                try {
                    // The reply must be a JSON object with an integer code and string msg; code 1
                    // means success and carries the token in result. For example,
                    // {"code":1,"msg":"ok","result":"T"} gives onThirdPartyATPrepared("T"). msg is
                    // read before code is tested, so a success reply without msg falls into the
                    // JSONException branch.
                    JSONObject obj = new JSONObject(Result);
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    if (code == 1) {
                        String Token = obj.getString("result");
                        callback.onThirdPartyATPrepared(Token.toString());
                    } else {
                        callback.onError(code, msg);
                    }

                } catch (JSONException e) {
                    // A non-JSON Result is compared case-insensitively with the marker strings
                    // FxcAccountAPI uses for network failures; a match is reported with that
                    // marker, and anything else becomes "JSONException".
                    e.printStackTrace();
                    if (Result.equalsIgnoreCase(FxcAccountAPI.SocketTimeoutException)) {
                        callback.onError(-9, FxcAccountAPI.SocketTimeoutException);
                    } else if (Result.equalsIgnoreCase(FxcAccountAPI.ConnectTimeoutException)) {
                        callback.onError(-9, FxcAccountAPI.ConnectTimeoutException);
                    } else if (Result.equalsIgnoreCase(FxcAccountAPI.IOException)) {
                        callback.onError(-9, FxcAccountAPI.IOException);
                    } else if (Result.equalsIgnoreCase(FxcAccountAPI.SSLHandshakeException)) {
                        callback.onError(-9, FxcAccountAPI.SSLHandshakeException);
                    } else {
                        callback.onError(-9, "JSONException");
                    }
                } catch (Exception e) {
                    // Any other runtime failure during parsing or the callback is collapsed into
                    // the generic "Exception" message.
                    e.printStackTrace();
                    callback.onError(-9, "Exception");
                }
            } else {
                // Covers both a failed provider query and the not-logged-in case, passing the
                // RootCause recorded by includeAccountDB.
                callback.onError(-9, LoginStatus.RootCause);
            }
        }
    }

    /**
     * Public variant that copies every listed column of the first enabled row into an AccountDB
     * and wraps it in LocalAccountData. When no row exists, the AccountDB is set to null, so
     * callers must check isGetDbData and isLogin before calling getAccountDB. Column values are
     * stored unchecked and may be null.
     */
    public LocalAccountData includeAccountDB(Context context) {
        LocalAccountData dm = new LocalAccountData();
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, " ENABLE_STATUS=?", new String[]{"1"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            dm.setParserToDbFail();
            return dm;
        }

        if (cursor == null || cursor.getCount() == 0) {
            dm.setAccountDB(null);
            dm.setNotLogin();
        } else {
            cursor.moveToFirst();

            // Each column must exist in the provider's table; a column that is stored but not
            // listed here is not copied.
            AccountDB db = new AccountDB();

            db.setAccountUUID(cursor.getString(cursor.getColumnIndex("ACCOUNT_UUID")));
            db.setAccessTokenExpireDateTime(cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN_EXPIRE_DATE_TIME")));
            db.setAccessToken(cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN")));
            db.setLoginDateTime(cursor.getString(cursor.getColumnIndex("LOGIN_DATE_TIME")));
            db.setAccountNumber(cursor.getString(cursor.getColumnIndex("ACCOUNT_NUMBER")));
            db.setLoginStatus(cursor.getString(cursor.getColumnIndex("LOGIN_STATUS")));
            db.setAccountName(cursor.getString(cursor.getColumnIndex("ACCOUNT_NAME")));
            db.setDeviceUUID(cursor.getString(cursor.getColumnIndex("DEVICE_UUID")));
            db.setVIPAccountStatus(cursor.getString(cursor.getColumnIndex("VIPACCOUNT_STATUS")));
            db.setVIPAccountStart(cursor.getString(cursor.getColumnIndex("VIPACCOUNT_START")));
            db.setVIPAccountExpire(cursor.getString(cursor.getColumnIndex("VIPACCOUNT_EXPIRE")));
            db.setVIPDeviceStatus(cursor.getString(cursor.getColumnIndex("VIPDEVICE_STATUS")));
            db.setVIPDeviceStart(cursor.getString(cursor.getColumnIndex("VIPDEVICE_START")));
            db.setVIPDeviceExpire(cursor.getString(cursor.getColumnIndex("VIPDEVICE_EXPIRE")));
            db.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
            db.setUID(cursor.getString(cursor.getColumnIndex("UID")));
            db.setDeviceRights(cursor.getString(cursor.getColumnIndex("DEVICERIGHTS")));
            db.setAccount(cursor.getString(cursor.getColumnIndex("ACCOUNT")));

            dm.setAccountDB(db);
            dm.setLoginSuccess();
        }

        if (cursor != null && !cursor.isClosed()) cursor.close();

        return dm;
    }

    /**
     * Chooses which error text to show. A device clock set before the cutoff gets the clock-error
     * message, because a clock that far behind can make server certificates appear not yet valid.
     * Otherwise it gets the generic handshake message.
     */
    private String getSSLErrorMsg(Context context) {
        String msgStr;
        if (DeviceTimeBefore2K18()) {
            msgStr = context.getResources().getString(R.string.Error_Msg_DeviceTimeError);
        } else {
            msgStr = context.getResources().getString(R.string.Error_Msg_SSLHandshakeException);
        }
        return msgStr;
    }

    /**
     * True only when the current device time is strictly before a cutoff parsed from a constant
     * string in the device's default time zone; a time equal to or after the cutoff gives false.
     */
    private boolean DeviceTimeBefore2K18() {
        boolean result = false;
        Date DeviceCurrentTime = Calendar.getInstance().getTime();
        Date BuildTime = null;
        // The pattern must match the layout of the constant string exactly, or parse throws
        // ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            BuildTime = simpleDateFormat.parse("2018/01/01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LogUtil.d("DeviceTime = " + DeviceCurrentTime.toString());
        LogUtil.d("date = " + BuildTime.toString());

        // result starts false and becomes true only in the strictly-before branch.
        if (DeviceCurrentTime == null || BuildTime == null) {
            result = false;
        } else if (DeviceCurrentTime.before(BuildTime)) {
            result = true;
        }
        return result;
    }
}
