package com.welrirel.fxc.account;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the member provider of the TV vendor's account app (outside this project):
 * content://com.welrirel.FxcIQIYIProvider/SHARP_MEMBER, one row for the logged-in account, with
 * the columns the app's account library reads. Kept in a SQLite table of the account app.
 */
public class SharpMemberProvider extends ContentProvider {

    public static final String AUTHORITY = "com.welrirel.FxcIQIYIProvider";
    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/SHARP_MEMBER");
    private static final String TABLE = "SHARP_MEMBER";
    private static final String[] COLUMNS = {"ACCOUNT_UUID", "ACCESS_TOKEN", "ACCESS_TOKEN_EXPIRE_DATE_TIME",
            "LOGIN_DATE_TIME", "ACCOUNT_NUMBER", "LOGIN_STATUS", "ACCOUNT_NAME", "DEVICE_UUID", "VIPACCOUNT_STATUS",
            "VIPACCOUNT_START", "VIPACCOUNT_EXPIRE", "VIPDEVICE_STATUS", "VIPDEVICE_START", "VIPDEVICE_EXPIRE", "EMAIL",
            "UID", "DEVICERIGHTS", "ACCOUNT", "ENABLE_STATUS"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "sharp_member.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + String.join(" TEXT, ", COLUMNS) + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
