package com.cyvenor.tv.history.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDatabaseHelper;

import org.greenrobot.eventbus.Subscribe;

public class PlayHistoryProvider extends ContentProvider {
    /**
     * Static and shared by every instance; it is rebuilt on each onCreate, and only the "history"
     * path is added, as code 1.
     */
    private static UriMatcher uriMatcher;
    private SQLiteDatabase database;
    /**
     * True only when onCreate obtained a database; delete, insert and update check it before
     * touching the table.
     */
    private boolean ready = false;
    private static String authority;
    private static String baseUri;

    @Override
    public boolean onCreate() {
        initUriMatcher();
        PlayHistoryDatabaseHelper databaseOpenHelper = PlayHistoryDatabaseHelper.getInstance(getContext());
        if (databaseOpenHelper != null)
            database = databaseOpenHelper.getWritableDatabase();
        ready = database != null;
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri == null || !ready) {
            // -1 tells a null or not-ready call apart from a delete that matched zero rows.
            return -1;
        }
        Logger.debug("PlayHistoryProvider", "--->delete: " + uri.toString());
        int deleteRows = -1;
        // Any URI other than code 1 leaves deleteRows at -1, but observers are still notified
        // below.
        switch (uriMatcher.match(uri)) {
            case 1:
                deleteRows = database.delete("tb_playhistory", selection, selectionArgs);
                break;
            default:
                break;
        }
        notifyUriChanged(uri);
        return deleteRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri == null || !ready) {
            return null;
        }
        Logger.debug("PlayHistoryProvider", "--->insert: " + uri.toString());
        switch (uriMatcher.match(uri)) {
            case 1:
                String pid = values.getAsString("pid");
                String pType = values.getAsString("pType");
                // When both keys are non-empty, any earlier row with the same pid and pType is
                // removed first, so that pair ends up with only the new row; with either key empty
                // the row is just added.
                if (!StringUtils.isStringEmpty(pid) && !StringUtils.isStringEmpty(pType)) {
                    database.delete("tb_playhistory", "pid=? and pType=? ", new String[]{pid, pType});
                }
                database.insert("tb_playhistory", null, values);
                break;
            default:
                break;
        }
        notifyUriChanged(uri);
        // The request URI is returned as given, not the URI of the new row.
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }
        Logger.debug("PlayHistoryProvider", "--->query: " + uri.toString());
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = database.query("tb_playhistory", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri == null || !ready) {
            return -1;
        }
        Logger.debug("PlayHistoryProvider", "--->update: " + uri.toString());
        int updateCount = -1;
        // Unlike delete and insert, the URI is not run through the matcher here, so any URI routed
        // to this provider updates tb_playhistory.
        updateCount = database.update("tb_playhistory", values, selection, selectionArgs);
        notifyUriChanged(uri);
        return updateCount;
    }

    private void initUriMatcher() {
        authority = AppUtils.getPackageName(getContext()) + ".playhistory";
        baseUri = "content://" + authority + "/" + "history";
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "history", 1);

        // The bus registration happens here in onCreate and is paired with the unregister in
        // shutdown.
        EventBusUtils.register(this);
    }

    @Override
    public void shutdown() {
        EventBusUtils.unregister(this);
        super.shutdown();
    }

    private void notifyUriChanged(Uri uri) {
        final Context ctx = getContext();
        if (ctx != null) {
            ContentResolver resolver = ctx.getContentResolver();
            if (resolver != null) {
                // A null observer argument means no observer is skipped, so every registered
                // ContentObserver for the URI is told.
                resolver.notifyChange(uri, null);
            }
        }
    }

    @Subscribe
    public void onDataChangedEvent(PlayHistoryDataMessage event) {
        if (event == null)
            return;
        if ("localPlayHistoryChanged".equals(event.getTag())) {
            // baseUri is the string built in initUriMatcher; events with other tags are ignored.
            notifyUriChanged(Uri.parse(baseUri));
        }
    }


}
