/*
 * Opens the user database "user.db" at schema version 3 through a single shared helper. The helper
 * registers the role and all-user entity classes with the base helper. When an older file is
 * opened, it adds the role table without touching the existing data.
 */
package com.cyvenor.tv.sdk.usercenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.cyvenor.tv.lib.database.helper.DatabaseHelper;
import com.cyvenor.tv.sdk.usercenter.database.bean.AllUserInfoBean;
import com.cyvenor.tv.sdk.usercenter.database.bean.RoleInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UserDatabaseHelper extends DatabaseHelper {
    /**
     * The one shared helper, built by the first getInstance call and kept for the life of the
     * process.
     */
    private static volatile UserDatabaseHelper instance;

    private UserDatabaseHelper(Context context) {
        super(context, "user.db", 3);
    }

    /**
     * Only the context from the first call is used to build the helper, and any later context
     * argument is ignored.
     */
    public static synchronized UserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDatabaseHelper.class) {
                if (instance == null) {
                    instance = new UserDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected List<Class> getEntityClasses() {
        // The base helper is given the role entity first and the all-user entity second.
        List<Class> list = new ArrayList();
        list.add(RoleInfoBean.class);
        list.add(AllUserInfoBean.class);
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Versions 1 and 2 fall through to the same branch. Any other old version is left
        // unchanged. A failure to create the table is printed and swallowed, so the upgrade still
        // completes.
        switch (oldVersion) {
            case 1:
            case 2:
                // Databases before version 3 have no role table yet.
                try {
                    TableUtils.createTable(connectionSource, RoleInfoBean.class);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
