/*
 * Base content provider that serves device information through ContentProvider.call instead of
 * through queries. A caller passes the method "getdevice" and one of eight key strings. call maps
 * the key to an index, invokes the matching abstract getter that a subclass implements, and stores
 * the result in the returned Bundle under that same key. Any other method or key returns the
 * extras unchanged, or an empty Bundle if none were given.
 */
package com.cyvenor.setting.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public abstract class AbstractContentProvider extends ContentProvider {

    private final String logTag = AbstractContentProvider.class.getSimpleName();

    /**
     * Holds the same authority string that MGTVConfigInfoProvider.readDeviceModel uses when it
     * asks for "device_model".
     */
    private final String providerUri = "content://com.cyvenor.os.provider";

    private final String methodGetDevice = "getdevice";

    /**
     * Each key is both the case label that selects a getter and the Bundle key under which its
     * value is returned. Because the keys are final and initialised with literals, they are
     * constant expressions, which Java requires for case labels.
     */
    private final String keyDeviceBrand = "device_brand";
    private final String keyDeviceMac = "device_mac";
    private final String keyChipManufacture = "device_chip_manufacture";
    private final String keyChipModel = "device_chip_model";
    private final String keyDeviceModel = "device_model";
    private final String keyDeviceUtc = "device_utc";
    private final String keyOsRomVersion = "device_os_rom_version";
    private final String keyOsLine = "device_os_line";

    public AbstractContentProvider() {
    }

    @Override
    public boolean onCreate() {
        Log.i(logTag, "onCreate");
        return false;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {

        Log.i(logTag, "call:" + method + "," + key);
        // Replaces a null Bundle so the result always has somewhere to go. A Bundle supplied by
        // the caller is written into and returned as the same object.
        if(extras == null){
            extras = new Bundle();
        }

        // -1 means no recognised key. It matches no case in the second switch, so the Bundle comes
        // back with no new entry.
        int match = -1;

        // A switch on a String throws NullPointerException when that String is null; the same
        // holds for key in the inner switch.
        switch (method) {
            case methodGetDevice:
                switch (key) {
                    case keyDeviceBrand:
                        match = 0;
                        break;
                    case keyDeviceMac:
                        match = 1;
                        break;
                    case keyChipManufacture:
                        match = 2;
                        break;
                    case keyChipModel:
                        match = 3;
                        break;
                    case keyDeviceModel:
                        match = 4;
                        break;
                    case keyDeviceUtc:
                        match = 5;
                        break;
                    case keyOsRomVersion:
                        match = 6;
                        break;
                    case keyOsLine:
                        match = 7;
                        break;
                }

                // Example: call("getdevice", "device_mac", null) sets match to 1, calls
                // getDeviceMac, and returns a new Bundle that holds the value under "device_mac".
                switch (match) {
                    case 0:
                        extras.putString(keyDeviceBrand, getDeviceBrand());
                        break;
                    case 1:
                        extras.putString(keyDeviceMac, getDeviceMac());
                        break;
                    case 2:
                        extras.putString(keyChipManufacture, getChipManufacture());
                        break;
                    case 3:
                        extras.putString(keyChipModel, getChipModel());
                        break;
                    case 4:
                        extras.putString(keyDeviceModel, getDeviceModel());
                        break;
                    case 5:
                        extras.putString(keyDeviceUtc, getDeviceUtc());
                        break;
                    case 6:
                        extras.putString(keyOsRomVersion, getOsRomVersion());
                        break;
                    case 7:
                        extras.putString(keyOsLine, getOsLine());
                        break;
                }
                break;
        }
        return extras;
    }

    /**
     * Subclasses supply each value. call invokes only the one getter selected by the key for each
     * request.
     */
    public abstract String getDeviceBrand();
    public abstract String getDeviceModel();
    public abstract String getChipManufacture();
    public abstract String getChipModel();
    public abstract String getDeviceMac();
    public abstract String getDeviceUtc();
    public abstract String getOsRomVersion();
    public abstract String getOsLine();

    /**
     * Data is served only through call: query, getType and insert return null, and delete and
     * update report 0 rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
