/*
 * Converts a HistoryItem2 into provider ContentValues by reflection, and supplies the host app
 * details used in the jump JSON. The list of annotated fields is scanned once, on the first
 * conversion, under the class lock, and reused afterwards; each call then reads those fields from
 * the given item and writes their string forms under the annotated column names. The package
 * helpers return null or -1 on failure instead of throwing.
 */
package com.cyvenor.nunai.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.cyvenor.nunai.sdk.history.HistoryManager;
import com.cyvenor.nunai.history.annotation.DbField;
import com.cyvenor.nunai.history.model.HistoryItem2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class HistoryValues {

    /**
     * Pairs of column name and accessible field, built lazily and never rebuilt.
     */
    private static List<Pair<String, Field>> fieldCache;

    public static ContentValues toContentValues(HistoryItem2 data) {
        ContentValues map = null;
        if (data != null) {
            map = new ContentValues();
            synchronized (HistoryValues.class) {
                // The null check runs inside the lock so concurrent first calls build the list
                // only once.
                if (fieldCache == null) {
                    fieldCache = new ArrayList<>();
                    // check field annotation info first
                    Class<HistoryItem2> clazz = HistoryItem2.class;
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        DbField dbField = findDbField(field);
                        if (dbField != null) {
                            field.setAccessible(true);
                            Pair<String, Field> pair = new Pair<>(dbField.columnName(), field);
                            fieldCache.add(pair);
                        }
                    }
                }
            }
            for (Pair<String, Field> nameAndField : fieldCache) {
                try {
                    Object fieldValue = nameAndField.second.get(data);
                    // Null fields are left out rather than stored as null; numbers and strings are
                    // stored as text, e.g. watchTime 120L becomes "120".
                    if (fieldValue != null) {
                        map.put(nameAndField.first, fieldValue.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // uniCpId always comes from the app id given at init
            map.put("uniCpId", HistoryManager.getAppId());
        }
        return map;
    }

    /**
     * Returns the first DbField annotation on the field, or null when it has none or field is
     * null.
     */
    private static DbField findDbField(Field field) {
        DbField dbFiled = null;
        if (field != null) {
            Annotation[] annotations = field.getAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof DbField) {
                    dbFiled = (DbField) annotation;
                    break;
                }
            }
        }
        return dbFiled;
    }

    public static String getPackageName(Context context) {
        String packageName = null;
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getVersionCode(Context context) {
        // A null context also ends here, as the NullPointerException is caught and -1 returned.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppLabel(Context context, String packageStr) {
        String appLabel = null;
        // The label is resolved through the package's ApplicationInfo; an empty package name skips
        // the lookup and returns null.
        if (!TextUtils.isEmpty(packageStr)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageStr, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                PackageManager packageManager = context.getPackageManager();
                appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appLabel;
    }

}
