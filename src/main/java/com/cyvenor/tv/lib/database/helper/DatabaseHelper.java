/*
 * Base ORMLite open helper that creates a table for each entity class a subclass lists and caches
 * Dao objects by simple class name. Android calls onCreate when the database file is first
 * created, and it creates any listed table that does not exist yet. onUpgrade does nothing here.
 * getDao is synchronized, so concurrent callers share one cached Dao per name.
 */
package com.cyvenor.tv.lib.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Map<String, Dao> daoCache;

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        daoCache = new HashMap<>();
    }

    /**
     * A null return makes onCreate create no tables. onCreate calls this twice, so it should
     * return the same list each time.
     */
    protected abstract List<Class> getEntityClasses();

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        if (null != getEntityClasses()) {
            for (Class entity : getEntityClasses()) {
                Log.d("", "createTable~: " + entity.getSimpleName());
                // An SQLException is only printed, so entities after the failing one still get
                // their tables.
                try {
                    TableUtils.createTableIfNotExists(connectionSource, entity);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized Dao getDao(Class classT) throws SQLException {
        Dao dao = null;
        // The cache key ignores the package, so entity classes need distinct simple names.
        // Otherwise a second class with the same name is handed the first class's Dao.
        String className = classT.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        // This also covers a key mapped to null: ORMLite supplies a fresh Dao, and it replaces
        // that entry.
        if (dao == null) {
            dao = super.getDao(classT);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }
}
