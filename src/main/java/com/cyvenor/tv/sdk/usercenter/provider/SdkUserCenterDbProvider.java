/*
 * Exposes the USER and USER_ROLE tables of user.db to other components through a content provider.
 * On creation it builds the authority from the package name, registers the URI codes, and opens
 * one writable database that every call shares. Query is served only on the base "user" and "role"
 * paths, while insert, delete and update each need their own sub-path. Every write that matches
 * sends a change notice through DbChangeNotifier. Writes to the role table also pass the row to
 * applyRoleProperty, which can set the home activity.
 */
package com.cyvenor.tv.sdk.usercenter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.usercenter.database.UserDatabaseHelper;

public class SdkUserCenterDbProvider extends ContentProvider {
    /**
     * A static value set only in initUriMatcher, which DbChangeNotifier reads to build its URIs.
     */
    public static String authority;
    private static UriMatcher uriMatcher;
    private SQLiteDatabase database;

    private void initUriMatcher() {
        authority = AppUtils.getPackageName(getContext()) + ".SDK_USERCENTER_PROVIDER";
        // -1 is the match code for no match, so any unregistered URI falls to the default or
        // unmatched paths below.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(authority, "user/sdk_usercenter_insert", 1000);
        uriMatcher.addURI(authority, "user/sdk_usercenter_delete", 10001);
        uriMatcher.addURI(authority, "user/sdk_usercenter_update", 10002);
        uriMatcher.addURI(authority, "user", 10003);
        uriMatcher.addURI(authority, "role/sdk_role_insert", 10004);
        uriMatcher.addURI(authority, "role/sdk_role_delete", 10005);
        uriMatcher.addURI(authority, "role/sdk_role_update", 10006);
        uriMatcher.addURI(authority, "role", 10007);
    }

    @Override
    public boolean onCreate() {
        Logger.i("SdkUserCenterDbProvider onCreate");
        initUriMatcher();
        // A single writable database handle, opened at creation and used by every operation
        // afterwards.
        this.database = UserDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        // Only the two base paths can be queried. Any other URI returns a null cursor.
        switch (uriMatcher.match(uri)) {
            case 10003:
                cursor = this.database.query("USER", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 10007:
                cursor = this.database.query("USER_ROLE", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return cursor;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }
        String roleCode;
        switch (uriMatcher.match(uri)) {
            // The insert acts as a replace by uuid. A row with an existing uuid is deleted before
            // the new one goes in, while an empty uuid skips the delete and simply adds a row.
            case 1000:
                String uuid = values.getAsString("uuid");
                if (!StringUtils.isStringEmpty(uuid)) {
                    this.database.delete("USER", "uuid=?", new String[]{uuid});
                }
                this.database.insert("USER", null, values);
                DbChangeNotifier.notifyUserChanged(getContext());
                return uri;
            case 10004:
                // Role rows are replaced by roleCode the same way. The role property is applied
                // before observers are notified.
                roleCode = values.getAsString("roleCode");
                this.database.delete("USER_ROLE", "roleCode=?", new String[]{roleCode});
                this.database.insert("USER_ROLE", null, values);
                DbChangeNotifier.applyRoleProperty(values);
                DbChangeNotifier.notifyRoleChanged(getContext());
                return uri;
        }
        // An unmatched URI, including the user insert path sent to the role code, inserts nothing
        // and returns null.
        return null;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // Null or empty input returns -1, and a URI other than the role insert path returns 0.
        if (values == null || values.length == 0) {
            return -1;
        }
        if (uriMatcher.match(uri) == 10004) {
            // Rows are processed in array order, so when several rows carry isCurRole 1, the last
            // one sets the home activity. For example, rows A(1) and B(1) leave B. A single role
            // notice follows the whole loop.
            for (int i = 0; i < values.length; i++) {
                String roleCode = values[i].getAsString("roleCode");
                this.database.delete("USER_ROLE", "roleCode=?", new String[]{roleCode});
                this.database.insert("USER_ROLE", null, values[i]);
                DbChangeNotifier.applyRoleProperty(values[i]);
            }
            DbChangeNotifier.notifyRoleChanged(getContext());
            return values.length;
        }
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // An unmatched URI deletes nothing, returns -1 and sends no notice.
        int delete = -1;
        switch (uriMatcher.match(uri)) {
            case 10001:
                delete = this.database.delete("USER", selection, selectionArgs);
                DbChangeNotifier.notifyUserChanged(getContext());
                return delete;
            case 10005:
                delete = this.database.delete("USER_ROLE", selection, selectionArgs);
                DbChangeNotifier.notifyRoleChanged(getContext());
                return delete;
            default:
                return delete;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Null values return -1 before matching, and an unmatched URI also returns -1.
        if (values == null) {
            return -1;
        }
        switch (uriMatcher.match(uri)) {
            case 10002:
                int update = this.database.update("USER", values, selection, selectionArgs);
                DbChangeNotifier.notifyUserChanged(getContext());
                return update;
            case 10006:
                int roleUpDate = this.database.update("USER_ROLE", values, selection, selectionArgs);
                // The update values must include isCurRole for applyRoleProperty, and roleCode
                // must be present too for the home activity to be set from them.
                DbChangeNotifier.applyRoleProperty(values);
                DbChangeNotifier.notifyRoleChanged(getContext());
                return roleUpDate;
            default:
                return -1;
        }
    }
}
