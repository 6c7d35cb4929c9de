/*
 * Detects which hardware family the app runs on, with each check using a different source. One
 * compares fixed model names with Build.PRODUCT and ro.device.hw, and another checks name prefixes
 * in three build properties. The RT2969 check asks the "tv" system service for a client type, and
 * the MS638 check reads a project ID from a file and looks it up through a content provider.
 * Positive results are cached in static flags that are never cleared, so a true answer holds for
 * the process while a false answer is recomputed on every call. isLauncherCommonChannel instead
 * checks the calling package and its TVOS_CHANNEL meta-data.
 */
package com.cyvenor.tvos.middle.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlatformUtils {

    private static String TAG = PlatformUtils.class.getSimpleName();
    private static final String[] IMGO_MZ1_TVNAME_ARRAY = new String[] {
            "43MZ1",
            "50MZ1",
            "55MZ1",
            "65MZ1",
            "50MZ1E",
            "55MZ1E",
            "65MZ1E",
            "75MZ1E"
    }; // imgo MZ1 TV models

    public static final String RO_DEVICE_HW = "ro.device.hw";

    /**
     * Each flag is set only to true by its matching check and is never set back to false.
     */
    private static boolean isImgoMZ1Platform = false;
    private static boolean isBoxPlatform = false;
    private static boolean isToshibaRT2969 = false;
    private static boolean isToshibaMS638 = false;

    /**
     * Returns true when Build.PRODUCT or ro.device.hw exactly equals one of the MZ1 model names,
     * for example ro.device.hw "55MZ1E". Matching is case-sensitive, so "55mz1e" does not match.
     */
    public static boolean isSkyWorthPlatform() {
        if (isImgoMZ1Platform) {
            return true;
        }

        String deviceHw = MiddleDeviceUtils.getSystemProp(RO_DEVICE_HW, "");
        Log.i(TAG, "RO Device HW:" + deviceHw);
        for (String hw : IMGO_MZ1_TVNAME_ARRAY) {
            if (hw.equals(Build.PRODUCT) || hw.equals(deviceHw)) {
                Log.i(TAG, "is imgo MZ1 tv platform");
                isImgoMZ1Platform = true;
                return true;
            }

        }

        return false;
    }

    public static boolean isNunaiBoxPlatform() {
        boolean rlt = false;
        if (isBoxPlatform) {
            rlt = isBoxPlatform;
        } else {
            String product = MiddleDeviceUtils.getSystemProp("ro.build.product", "");
            String model = MiddleDeviceUtils.getSystemProp("ro.product.model", "");
            String name = MiddleDeviceUtils.getSystemProp("ro.product.name", "");
            // All three properties must be non-empty even though a prefix match in any one of them
            // is enough. A device with a matching product but an empty model is therefore not
            // detected.
            if (!TextUtils.isEmpty(product) && !TextUtils.isEmpty(model) && !TextUtils.isEmpty(name)) {
                // This is a prefix test: product "nunai_x1" matches, while "x1_nunai" does not.
                if (product.startsWith("nunai_") || product.startsWith("NunaiM")) {
                    isBoxPlatform = true;
                    rlt = true;
                } else if (model.startsWith("nunai_") || model.startsWith("NunaiM")) {
                    isBoxPlatform = true;
                    rlt = true;
                } else if (name.startsWith("nunai_") || name.startsWith("NunaiM")) {
                    isBoxPlatform = true;
                    rlt = true;
                }
            }
        }
        return rlt;
    }

    // RT2969 platform
    public static boolean isToshibaRT2969Platform(Context context) {
        boolean rlt = false;
        if (isToshibaRT2969) {
            return true;
        } else {
            if (null == context) {
                return false;
            }
            Object tvClient = null;
            String deviceHW = "";
            /* Query the client type from the "tv" system service by reflection */
            Context context_ = context;
            // A null service leaves deviceHW empty, and the result is false.
            tvClient = context_.getSystemService("tv");
            if (tvClient != null) {
                Class<?> clazz = tvClient.getClass();
                try {
                    // getDeclaredMethod finds only methods declared on the service object's own
                    // runtime class, not inherited ones. Every reflective failure is logged and
                    // leaves deviceHW empty.
                    Method getClientType = clazz.getDeclaredMethod("getClientType");
                    if (null != getClientType) {
                        deviceHW = (String) getClientType.invoke(tvClient);
                    }
                    Log.i(TAG, "getClientType " + deviceHW);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "NoSuchMethodException:" + e.toString());
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "InvocationTargetException:" + e.toString());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "IllegalAccessException:" + e.toString());
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.toString());
                }
            }

            // This is a substring match, so any client type containing "RTD2969" counts.
            if (!TextUtils.isEmpty(deviceHW) && deviceHW.contains("RTD2969")) {
                Log.i(TAG, "isToshibaRT2969Platform Device HW:" + deviceHW);
                isToshibaRT2969 = true;
                rlt = true;
            }
        }

        return rlt;
    }

    public static boolean isToshibaPlatform(Context context) {
        boolean rlt = false;
        // Because of short-circuit evaluation, the MS638 file and provider lookup run only when
        // the RT2969 check returns false.
        rlt = isToshibaRT2969Platform(context) || isToshibaMS638Platform(context);
        Log.i(TAG, "isToshibaPlatform Device " + rlt);
        return rlt;
    }

    // MS638 platform
    public static boolean isToshibaMS638Platform(Context context) {
        boolean rlt = false;
        if (isToshibaMS638) {
            return true;
        } else {
            if (null == context) {
                return false;
            }
            // -1 means no project ID was read; an ID taken from the file always lies in 0..255.
            int projectID = -1;
            String clientType = "";

            // Read the project ID from the first byte of the impdat project_id.bin file
            try {
                File file = new File("/impdat/project_id.bin");
                if (null != file && file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    // available() sets the buffer size, but only the first byte is used.
                    byte[] data = new byte[fis.available()];
                    fis.read(data);
                    // Masking reads the byte as unsigned, so byte -56 becomes 200.
                    projectID = data[0] & 0xff;
                    fis.close();
                    Log.i(TAG, "getProjectID:" + projectID);
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException:" + e.toString());
            }

            if (projectID != -1) {
                Log.v(TAG, "get factory projectid:" + projectID);
                ContentResolver resolver = context.getContentResolver();
                // The ID is appended to the URI path as decimal text, so ID 200 queries
                // .../ProjectID/200. Only the first row's ClientType column is read.
                Cursor projectIDCursor = resolver.query(Uri.parse("content://mstar.tv.factory/factoryclienttypetemp/ProjectID/"
                        + String.valueOf(projectID)), null, null, null, null);
                if (projectIDCursor != null && projectIDCursor.moveToFirst()) {
                    clientType = projectIDCursor.getString(projectIDCursor.getColumnIndex("ClientType"));
                    Log.i(TAG, "getClientType:" + clientType);
                }
                if (projectIDCursor != null) {
                    projectIDCursor.close();
                }
            }

            // This is a substring match on the client type from the provider; an empty value or a
            // failed lookup gives false.
            if (!TextUtils.isEmpty(clientType) && clientType.contains("MS638")) {
                Log.i(TAG, "isToshibaMS638Platform Device HW:" + clientType);
                isToshibaMS638 = true;
                rlt = true;
            }
        }

        return rlt;
    }

    public static boolean isLauncherCommonChannel(Context context) {
        boolean rlt = false;
        if (null != context) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (null != appInfo && null != appInfo.metaData) {
                    String channel = appInfo.metaData.getString("TVOS_CHANNEL");
                    Log.i(TAG, "getChannelValue:" + channel);
                    // True only when the package name is one of the three listed names and
                    // TVOS_CHANNEL equals "COMMON". Missing meta-data or any lookup exception
                    // returns false.
                    if (("com.cyvenor.mgui".equals(context.getPackageName()) || "com.rallerel.license".equals(context
                            .getPackageName()) || "com.pivos.tofu".equals(context.getPackageName()))
                            && "COMMON".equals(channel)) {
                        rlt = true;
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "NameNotFoundException:" + e.toString());
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.toString());
            }
        }
        return rlt;
    }
}
