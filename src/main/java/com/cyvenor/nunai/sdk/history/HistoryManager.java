/*
 * Process-wide entry point that checks init values before forwarding insert and delete to a
 * HistoryOperationImpl. init must run before the first getInstance, because the constructor hands
 * the static application context to the implementation once; a later init updates the static
 * fields that validate checks but not the context already captured. The manager also holds the
 * static context and app id that HistoryItemBuilder and HistoryValues read.
 */
package com.cyvenor.nunai.sdk.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.nunai.exception.SdkException;
import com.cyvenor.nunai.history.model.HistoryItem2;
import com.cyvenor.nunai.history.operation.HistoryOperation;

public class HistoryManager implements HistoryOperation {
    private static volatile HistoryManager instance;
    private static Context appContext;
    static String appId;
    private HistoryOperation operation;

    static {
        Log.i("HistoryOperatorManager", "Sdk-Combine-History.aar compiled at 2019-07-25_13:15:47,versionName:1.0.4");
    }

    private HistoryManager() {
        operation = new HistoryOperationImpl(appContext);
    }

    /**
     * Double-checked locking on the volatile instance creates the single manager lazily.
     */
    public static HistoryOperation getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, String appId) {
        // The application context is kept rather than the caller's, so the caller's context is not
        // held by the static field.
        appContext = context.getApplicationContext();
        HistoryManager.appId = appId;
    }

    @Override
    public void insert(HistoryItem2 data) {
        // Failures, including the SdkException from validate, are printed and never reach the
        // caller; delete behaves the same.
        try {
            validate();
            operation.insert(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(HistoryItem2 data) {
        try {
            validate();
            operation.delete(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validate() {
        if (HistoryManager.appContext == null) {
            throw new SdkException("context params is null");
        }
        if (TextUtils.isEmpty(HistoryManager.appId)) {
            throw new SdkException("appId params is empty");
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
