/*
 * Singleton SQLite helper for the play-history database file, at schema version 5, with
 * PlayHistoryModel as its only entity. It is built once from the application context, and
 * PlayHistoryDao works through its connection source. On an upgrade from any version below 5, it
 * runs TableMigrator's ADD operation for the model and then calls onCreate.
 */
package com.cyvenor.tv.sdk.history.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.cyvenor.tv.lib.database.helper.DatabaseHelper;
import com.cyvenor.tv.lib.database.helper.TableMigrator;
import com.cyvenor.tv.lib.database.helper.TableMigrator.OperationType;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDatabaseHelper extends DatabaseHelper {

    private static volatile PlayHistoryDatabaseHelper instance;

    /**
     * @param context Context of Application
     */
    private PlayHistoryDatabaseHelper(Context context) {
        super(context, "playhistory.db", 5);
    }

    public static PlayHistoryDatabaseHelper getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Keeping the application context means the singleton never holds a shorter-lived context,
        // such as an Activity.
        Context mAppContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (PlayHistoryDatabaseHelper.class) {
                if (instance == null) {
                    instance = new PlayHistoryDatabaseHelper(mAppContext);
                }
            }
        }
        return instance;
    }

    @Override
    protected List<Class> getEntityClasses() {
        List<Class> entityClasses = new ArrayList<Class>();
        entityClasses.add(PlayHistoryModel.class);
        return entityClasses;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < 5) {
            TableMigrator.migrate(sqLiteDatabase, connectionSource, PlayHistoryModel.class, OperationType.ADD);
        }
        // onCreate runs after every upgrade, whatever the old and new versions are, so the entity
        // table is set up again after migrating.
        onCreate(sqLiteDatabase, connectionSource);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        // This is the same AndroidConnectionSource that PlayHistoryDao.clearAll passes to
        // TableUtils.
        return getAndroidConnectionSource();
    }

    public AndroidConnectionSource getAndroidConnectionSource() {
        return connectionSource;
    }
}
