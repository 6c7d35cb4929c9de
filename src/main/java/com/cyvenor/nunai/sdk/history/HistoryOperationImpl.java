/*
 * Carries out history insert and delete against a content provider, matching rows by the pair of
 * HistoryManager.appId (column uniCpId) and the item's clipId. insert validates the item, queries
 * for an existing row and, if one matches, calls update instead, so an app and clip pair is
 * rewritten with the latest values rather than inserted twice. Column values come from
 * HistoryValues.toContentValues, which also adds uniCpId. Provider exceptions are printed and
 * swallowed, so callers get neither a result nor an error.
 */
package com.cyvenor.nunai.sdk.history;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenor.nunai.history.model.HistoryItem2;
import com.cyvenor.nunai.history.operation.HistoryOperation;
import com.cyvenor.nunai.sdk.util.HistoryLogger;
import com.cyvenor.nunai.util.HistoryValues;

/**
 * Writes history items through the com.cyvenor.nunai.history provider. Each action has its own URI.
 */
public class HistoryOperationImpl implements HistoryOperation {
    private static Uri INSERT_URI = Uri.parse("content://com.cyvenor.nunai.history/insert");
    private static Uri DELETE_URI = Uri.parse("content://com.cyvenor.nunai.history/delete");
    private static Uri UPDATE_URI = Uri.parse("content://com.cyvenor.nunai.history/update");
    private static Uri QUERY_URI = Uri.parse("content://com.cyvenor.nunai.history/query");

    private Context context;

    protected HistoryOperationImpl(Context context) {
        this.context = context;
    }

    @Override
    public void insert(HistoryItem2 data) {
        HistoryLogger.debug("HistoryOperationImpl", "prepared to insert");
        boolean isValidateData = isValid(data);
        if (!isValidateData) {
            HistoryLogger.debug("HistoryOperationImpl", "history item is invalid");
            return;
        }
        // E.g. a second insert for clip "c1" from the same app rewrites the row written by the
        // first.
        boolean isExist = exists(data);
        if (isExist) {
            update(data);
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = HistoryValues.toContentValues(data);
        // toContentValues returns null only for null data, which isValid already rejected.
        if (value != null) {
            try {
                resolver.insert(INSERT_URI, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delete(HistoryItem2 data) {
        HistoryLogger.debug("HistoryOperationImpl", "prepared to delete");
        // Delete needs only the clip id; watch time and uri are not checked here.
        if (data == null || TextUtils.isEmpty(data.getClipId())) {
            HistoryLogger.debug("HistoryOperationImpl", "history item is invalid");
            return;
        }
        HistoryLogger.debug("HistoryOperationImpl", "prepared to delete");
        ContentResolver resolver = context.getContentResolver();
        try {
            // The selection also restricts rows to the calling app's id.
            resolver.delete(DELETE_URI, "uniCpId=? AND importClipId=?",
                    new String[]{HistoryManager.appId, data.getClipId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Revalidates the item, then overwrites the rows matching app id and clip id with every
     * non-null field of data.
     */
    public void update(HistoryItem2 data) {
        HistoryLogger.debug("HistoryOperationImpl", "prepared to update");
        boolean isValidate = isValid(data);
        if (!isValidate) {
            HistoryLogger.debug("HistoryOperationImpl", "history item is null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = HistoryValues.toContentValues(data);
        try {
            resolver.update(UPDATE_URI, value, "uniCpId=? AND importClipId=?",
                    new String[]{HistoryManager.appId, data.getClipId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any match count above zero counts as existing; a null cursor or a query exception leaves the
     * result false, so insert goes ahead with a new insert.
     */
    private boolean exists(HistoryItem2 data) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor;
        boolean checkResult = false;
        try {
            cursor = resolver.query(QUERY_URI, null, "uniCpId=? AND importClipId=?",
                    new String[]{HistoryManager.appId, data.getClipId()}, null);
            checkResult = cursor != null && cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HistoryLogger.debug("HistoryOperationImpl", "checkIfExist result:" + (checkResult ? true : false));
        return checkResult;
    }

    /**
     * Returns true only when data is non-null, watchTime is at least 60, and localUri and clipId
     * are non-empty; e.g. watchTime 59 or a null uri makes insert and update return without
     * writing.
     */
    private boolean isValid(HistoryItem2 data) {
        boolean invalid = false;
        if (data != null) {
            HistoryLogger.info("HistoryOperationImpl", "data is " +
                    "invalidate,watchTime:" + data.getWatchTime()
                    + ",uri:" + data.getLocalUri()
                    + ",albumId:" + data.getClipId());
            invalid = !(data.getWatchTime() == null || TextUtils.isEmpty(data.getLocalUri())
                    || data.getWatchTime() < 60 || TextUtils.isEmpty(data.getClipId()));
        }
        return invalid;
    }
}
