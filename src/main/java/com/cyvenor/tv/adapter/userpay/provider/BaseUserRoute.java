/*
 * Reads user and role records from another app's content provider, asks that app's messenger
 * service to use a ticket, and watches the provider for changes. Subclass constructors must fill
 * packageName, userInfoUri and userRoleUri, because every method here builds its Uri or Intent
 * from them. useTicket binds the service and sends one request whose replyTo is a main-thread
 * Messenger. On the reply it unbinds, then passes the result through handleUseTicketResult and
 * handleUseTicketCallback. The observer methods re-query the provider and push the fresh results
 * into AdapterUserPayManager whenever the provider reports a change.
 */
package com.cyvenor.tv.adapter.userpay.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.R;
import com.cyvenor.tv.adapter.userpay.callback.PayCallback;
import com.cyvenor.tv.adapter.userpay.callback.PayStatusCallback;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserRoleInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserRoute {
    /**
     * Target app package, used to build provider URIs in subclasses and as both the action prefix
     * and the package restriction in bindMessengerService.
     */
    protected String packageName;
    protected String userInfoUri;
    protected String userRoleUri;

    public abstract void startUserService();

    /**
     * Builds one UserRoleInfo per cursor row. Returns an empty list when the query gives no cursor
     * or throws. If a row fails partway, for example because a missing column makes getColumnIndex
     * return -1, the rows already read are still returned.
     */
    public List<UserRoleInfo> queryUserRoles() {
        List<UserRoleInfo> userRoleInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContentResolver().query(Uri.parse(userRoleUri), null, null, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UserRoleInfo userRoleInfo = new UserRoleInfo();
                    userRoleInfo.setRoleCode(
                            cursor.getString(cursor.getColumnIndex("roleCode")));
                    userRoleInfo.setRoleIcon(
                            cursor.getString(cursor.getColumnIndex("roleIcon")));
                    userRoleInfo.setRoleName(
                            cursor.getString(cursor.getColumnIndex("roleName")));
                    userRoleInfo.setRoleUuid(
                            cursor.getString(cursor.getColumnIndex("roleUuid")));
                    userRoleInfo.setIsCurRole(
                            cursor.getInt(cursor.getColumnIndex("isCurRole")));
                    userRoleInfos.add(userRoleInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the cursor is closed even when a column read
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return userRoleInfos;
    }

    /**
     * Picks the first row whose isCurRole is 1. With no such row, including an empty list, it
     * returns a new default role (roleCode "default", isCurRole 1), so callers never get null.
     */
    public UserRoleInfo getCurrentRole() {
        List<UserRoleInfo> roleInfos = queryUserRoles();
        UserRoleInfo userRoleInfo = null;
        if (roleInfos != null && roleInfos.size() > 0) {
            for (int i = 0; i < roleInfos.size(); i++) {
                UserRoleInfo info = roleInfos.get(i);
                if (info.getIsCurRole() == 1) {
                    userRoleInfo = info;
                    break;
                }
            }
        }
        if (userRoleInfo == null) {
            userRoleInfo = new UserRoleInfo();
            userRoleInfo.setIsCurRole(1);
            userRoleInfo.setRoleCode("default");
        }
        return userRoleInfo;
    }


    /**
     * Reads only the first row of the user provider. Returns null when there is no row, no cursor,
     * or the query or a column read throws.
     */
    public UserInfo queryUserInfo() {
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContentResolver().query(Uri.parse(userInfoUri), null, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    userInfo = new UserInfo();
                    userInfo.setUuid(
                            cursor.getString(cursor.getColumnIndex("uuid")));
                    userInfo.setTicket(
                            cursor.getString(cursor.getColumnIndex("ticket")));
                    userInfo.setVipTag(
                            cursor.getString(cursor.getColumnIndex("viptag")));
                    userInfo.setEndData(
                            cursor.getString(cursor.getColumnIndex("enddata")));
                    userInfo.setNickName(
                            cursor.getString(cursor.getColumnIndex("nickname")));
                    userInfo.setAvatar(
                            cursor.getString(cursor.getColumnIndex("avatar")));
                    userInfo.setRelateMobile(
                            cursor.getString(cursor.getColumnIndex("relatemobile")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userInfo;
    }

    /**
     * Returns at once, without binding, when callback is null. Otherwise the reply to request 779
     * arrives on the main thread and is reported through callback.
     */
    public void useTicket(final PayStatusCallback callback, final String videoImportId, final String tvChannel,
                          final String pageName, final String pageId) {
        Logger.debug("useTicket");
        if (null == callback) {
            return;
        }
        // A one-element array lets the reply handler, which is created before the connection,
        // still reach the connection it must unbind.
        final ServiceConnection[] connectionHolder = new ServiceConnection[1];
        // Built first because onServiceConnected puts it in replyTo, and the service answers
        // through it.
        final Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    AppContext.getInstance().unbindService(connectionHolder[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears anything else still queued on this per-call handler once the first reply
                // is handled.
                removeCallbacksAndMessages(null);
                handleUseTicketCallback(msg, callback);
            }
        });

        // Also held in a field, but each reply unbinds only the connection its own call bound.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the service binder, then sends a single message carrying the four request
                // values in its data Bundle.
                Messenger messenger = new Messenger(service);
                Message msg = Message.obtain();
                msg.replyTo = serviceMessenger;
                msg.what = 779;
                Bundle bundle = new Bundle();
                bundle.putString("video_import_id", videoImportId);
                bundle.putString("tv_channel", tvChannel);
                bundle.putString("pageName", pageName);
                bundle.putString("pageId", pageId);
                msg.setData(bundle);
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        connectionHolder[0] = serviceConnection;
        bindMessengerService(connectionHolder[0]);
    }

    /**
     * Returns true only when RESULT_CODE is "0". Any other code, including an absent one read as
     * null, goes to onPayAction with ERROR_MSG and the request URL. A null message reports "-1"
     * with the localized unknown-network-error text. A null callback gives false and no call.
     */
    private boolean handleUseTicketResult(Message msg,
                                          PayCallback callback) {
        boolean result = false;
        if (null != callback) {
            if (null != msg && null != msg.getData()) {
                Bundle bundle = msg.getData();
                String code = bundle.getString("RESULT_CODE");
                if (!"0".equals(code)) {
                    callback.onPayAction(code, bundle.getString("ERROR_MSG"),
                            bundle.getString("useTikectRequestUrl"));
                } else {
                    result = true;
                }
            } else {
                callback.onPayAction("-1",
                        AppContext.getInstance().getResources().getString(R.string.lib_network_un_know_exception), "");
            }
        }
        return result;
    }

    private ServiceConnection serviceConnection;

    /**
     * On success, for example RESULT_CODE "0" with couponId "c1", calls onPayStatus("c1") and then
     * sets the manager's vip-only flag.
     */
    private void handleUseTicketCallback(Message msg,
                                         PayStatusCallback callback) {
        if (handleUseTicketResult(msg, callback)) {
            callback.onPayStatus(msg.getData().getString("couponId"));
            AdapterUserPayManager.getInstance().setVipOnly(true);
        }
    }

    /**
     * Binds by action name restricted to packageName; BIND_AUTO_CREATE starts the service if it is
     * not already running.
     */
    private void bindMessengerService(ServiceConnection connection) {
        Intent intent = new Intent(packageName + ".personal.service.USER_MESSENGER_SERVICE");
        intent.setPackage(packageName);
        AppContext.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each call registers a new observer on userInfoUri and its descendants and keeps no reference
     * to it. With a null Handler, onChange runs on the thread that delivers the notification,
     * where it re-queries the user and stores the result in AdapterUserPayManager.
     */
    public void registerUserInfoObserver() {
        Logger.info("UserPayBaseRoute", "registerObs");
        ContentObserver mObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger.info("UserPayBaseRoute", "registerObs onChange");
                AdapterUserPayManager.getInstance().setUserInfo(queryUserInfo());
            }
        };
        AppContext.getInstance().getContentResolver().registerContentObserver(Uri.parse(userInfoUri), true, mObserver);
    }

    /**
     * Same pattern for roles: every change stores getCurrentRole(), so the manager always receives
     * a role, the default one when none is current.
     */
    public void registerRoleObserver() {
        Logger.info("UserPayBaseRoute", "registerRoleObs");
        ContentObserver mObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger.info("UserPayBaseRoute", "registerRoleObs onChange");
                AdapterUserPayManager.getInstance().setUserRoleInfo(getCurrentRole());
            }
        };
        AppContext.getInstance().getContentResolver().registerContentObserver(Uri.parse(userRoleUri), true, mObserver);
    }

    /**
     * Empty hook; UserOperationRoute overrides it to watch pay results.
     */
    public void registerObserver() {

    }
}
