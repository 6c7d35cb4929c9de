/*
 * Second base provider, serving configuration values through ContentProvider.call with the same
 * method name "getdevice" but eleven different keys. A key is mapped to an index, and the matching
 * abstract getter's result is stored in the returned Bundle under that key. Two keys also read
 * inputs from the caller's extras: app_business_version reads "packageName" and "isDebug", and
 * app_sort reads "strategy". Unlike AbstractContentProvider, an unknown method or key is handed to
 * ContentProvider.call, whose base implementation returns null.
 */
package com.cyvenor.setting.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public abstract class MGTVConfigInfoAbstractContentProvider extends ContentProvider {

    private final String logTag = MGTVConfigInfoAbstractContentProvider.class.getSimpleName();

    /**
     * Uses the same method string as AbstractContentProvider, so the two providers differ only in
     * authority and in the key set they accept.
     */
    private final String methodName = "getdevice";

    /**
     * Each key is both a case label and the Bundle key for its result; final fields with literal
     * values are required for use in a switch.
     */
    private final String keyOsName = "device_os_name";
    private final String keyPolicy = "device_policy";
    private final String keyOsBusinessVersion = "device_os_business_version";
    private final String keyAppBusinessVersion = "app_business_version";
    private final String keyChipCompanyNumber = "chip_company_number";
    private final String keyChipTypeNumber = "chip_type_number";
    private final String keyJsonConfigModel = "json_config_model";
    private final String keyIsConfigedDevice = "is_configed_device";
    private final String keyChannelCode = "device_channel_code";
    private final String keyAppSort = "app_sort";
    private final String keyJumpType = "device_jump_type";

    public MGTVConfigInfoAbstractContentProvider() {
    }

    @Override
    public boolean onCreate() {
        Log.i(logTag, "onCreate");
        return false;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {

        Log.i(logTag, "call:" + method + "," + key);
        if(extras == null){
            extras = new Bundle();
        }

        // An index of -1 reaches the default branch below, so an unrecognised key under
        // "getdevice" is passed to super.call.
        int match = -1;

        switch (method) {
            case methodName:
                // The indices only link these two switches and do not follow the order in which
                // the fields are declared. A new key needs the same new index in both switches.
                switch (key) {
                    case keyPolicy:
                        match = 0;
                        break;
                    case keyOsName:
                        match = 1;
                        break;
                    case keyOsBusinessVersion:
                        match = 2;
                        break;
                    case keyAppBusinessVersion:
                        match = 3;
                        break;
                    case keyChipCompanyNumber:
                        match = 4;
                        break;
                    case keyChipTypeNumber:
                        match = 5;
                        break;
                    case keyJsonConfigModel:
                        match = 6;
                        break;
                    case keyChannelCode:
                        match = 7;
                        break;
                    case keyIsConfigedDevice:
                        match = 8;
                        break;
                    case keyAppSort:
                        match = 9;
                        break;
                    case keyJumpType:
                        match = 10;
                        break;
                }

                switch (match) {
                    case 0:
                        extras.putString(keyPolicy, getPolicyNumber());
                        break;
                    case 1:
                        extras.putString(keyOsName, getOsName());
                        break;
                    case 2:
                        extras.putString(keyOsBusinessVersion, getOsBusinessVersion());
                        break;
                    case 3:
                        // The caller places these inputs in the same Bundle that carries the
                        // result back. getString yields null and getBoolean yields false when an
                        // input is absent. The result is added alongside the inputs.
                        String packageName = extras.getString("packageName");
                        boolean isDebug = extras.getBoolean("isDebug");
                        Log.i(logTag, "packageName:" + packageName);
                        extras.putString(keyAppBusinessVersion, getAppBusinessVersion(packageName, isDebug));
                        break;
                    case 4:
                        extras.putString(keyChipCompanyNumber, getChipCompanyNumber());
                        break;
                    case 5:
                        extras.putString(keyChipTypeNumber, getChipTypeNumber());
                        break;
                    case 6:
                        extras.putString(keyJsonConfigModel, getJsonConfigModel());
                        break;
                    case 7:
                        extras.putString(keyChannelCode, getChannelCode());
                        break;
                    case 8:
                        extras.putString(keyIsConfigedDevice, isConfigedDevice());
                        break;
                    case 9:
                        // Defaults to 0 when the caller sent no "strategy".
                        int strategy = extras.getInt("strategy");
                        extras.putString(keyAppSort, getAppSort(strategy));
                        break;
                    case 10:
                        extras.putString(keyJumpType,getJumpType());
                        break;
                    default:
                        // ContentProvider's base call returns null, so in this case the caller
                        // receives null instead of its extras.
                        extras = super.call(method, key, extras);
                        break;
                }
                break;
            default:
                extras = super.call(method, key, extras);
                break;
        }
        return extras;
    }

    public abstract String getAppSort(int strategy);
    public abstract String getPolicyNumber();
    public abstract String getOsName();
    public abstract String getOsBusinessVersion();
    public abstract String getAppBusinessVersion(String packageName, boolean isDebug);
    public abstract String getChipCompanyNumber();
    public abstract String getChipTypeNumber();
    public abstract String getJsonConfigModel();
    public abstract String isConfigedDevice();
    public abstract String getChannelCode();
    public abstract String getJumpType();

    /**
     * Configuration is served only through call; these entry points return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
