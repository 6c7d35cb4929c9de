package com.cyvenor.tv.lib.database.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.misc.JavaxPersistenceImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TableMigrator {
    /**
     * This chooses which table supplies the copied column list. ADD reads the old table's columns,
     * because the new table has extra columns that the copy leaves unset. DELETE reads the new
     * table's columns, so columns found only in the old table are left behind.
     */
    public enum OperationType {
        ADD,
        DELETE
    }

    public static <T> void migrate(
            SQLiteDatabase database, ConnectionSource connectionSource, Class<T> dataClass, OperationType operationType) {

        String tableName = getTableName(dataClass);

        database.beginTransaction();
        try {
            String tempTableName = tableName + "_temp";
            database.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName);
            try {
                // Only the first create statement is run. If building or executing it throws,
                // TableUtils.createTable is tried instead.
                String CREATE_NEW_TABLE_SQL = TableUtils.getCreateTableStatements(connectionSource, dataClass).get(0);
                database.execSQL(CREATE_NEW_TABLE_SQL);
            } catch (Exception e) {
                e.printStackTrace();
                TableUtils.createTable(connectionSource, dataClass);
            }

            String columnStr = "";

            if (OperationType.ADD == operationType) {
                // Arrays.toString gives, for example, [id, name, age]. Stripping the brackets
                // leaves id, name, age, which serves as the column list in both the INSERT and the
                // SELECT.
                columnStr = Arrays.toString(getColumnNames( database, tempTableName ))
                        .replace("[", "").replace("]", "");
            } else if (OperationType.DELETE == operationType) {
                columnStr = Arrays.toString(getColumnNames( database, tableName ))
                        .replace("[", "").replace("]", "");
            } else {
                // This is reached only for a null operationType. The catch below prints it, and
                // the transaction ends without being marked successful, so the rename is rolled
                // back.
                throw new IllegalArgumentException("OPERATION_TYPE error");
            }
            database.execSQL("INSERT INTO " + tableName + " (" + columnStr + ")  SELECT "
                    + columnStr + " FROM " + tempTableName);
            database.execSQL("DROP TABLE IF EXISTS " + tempTableName);
            // endTransaction commits only if this line was reached. Any earlier exception leaves
            // the rename, create and copy uncommitted.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    private static <T> String getTableName(Class<T> dataClass) {

        String tableName = null;
        DatabaseTable databaseTable = dataClass.getAnnotation(DatabaseTable.class);
        if (databaseTable != null && databaseTable.tableName() != null && databaseTable.tableName().length() > 0) {
            tableName = databaseTable.tableName();
        } else {
            JavaxPersistenceImpl javaxPersistenceImpl = new JavaxPersistenceImpl();
            tableName = javaxPersistenceImpl.getEntityName(dataClass);
            if (tableName == null) {
                tableName = dataClass.getSimpleName().toLowerCase(Locale.getDefault());
            }
        }
        return tableName;
    }

    private static String[] getColumnNames(SQLiteDatabase database, String tableName) {
        String[] columnNames = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();

        try {
            cursor = database.rawQuery( "PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("name");
                if (columnIndex == -1) {
                    return columnNames;
                }

                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String name = cursor.getString(columnIndex);

                    // A column named from is left out of the list, so migrate does not copy it.
                    if (!"from".equals(name)) {
                        list.add(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // After an exception the names read so far are still returned, and a table that does not
        // exist yields an empty array.
        columnNames = list.toArray(new String[list.size()]);

        return columnNames;
    }

}
