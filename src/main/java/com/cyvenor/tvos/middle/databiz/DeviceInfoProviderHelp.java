/*
 * Fetches single device properties from two system content providers through ContentResolver.call,
 * always with the method "getdevice" and the property key as the argument. Each getter takes the
 * same path: it parses the authority URI, makes the call, logs the value from the reply and
 * returns it. Failures become return values instead of thrown exceptions: an unknown authority
 * (IllegalArgumentException), a refused call (SecurityException) or a null reply all give "". A
 * reply that lacks the key gives null from every getter except getDeviceBrand. The getters share
 * no state, so they can be called in any order.
 */
package com.cyvenor.tvos.middle.databiz;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads device properties from the providers at the content URIs below, with one IPC call per getter
 * and no caching. Each getter passes its key as the call argument and reads the reply under that
 * same key, so the provider must answer with that key for a value to come back.
 */
public class DeviceInfoProviderHelp {
    /**
     * Sent as the method of every call, so the getters differ only in the authority URI and the
     * argument key.
     */
    private static final String GET_DEVICE_METHOD = "getdevice";

    /**
     * Authority for the brand, mac, chip manufacture, chip model, model, utc, rom version and os
     * line keys; each getter parses it into a fresh Uri on every call.
     */
    private static final String MGTV_PROVIDER_AUTHORITY = "content://com.cyvenor.os.provider";

    /**
     * The os name, policy and os business version keys are served by the config provider.
     */
    private static final String MGTV_CONFIG_PROVIDER_AUTHORITY = "content://com.cyvenor.os.config.provider";

    /**
     * Each key is both the call's arg and the key read back from the reply Bundle, so renaming it
     * on only one side makes the getter return null (or "" for the brand).
     */
    private static final String ARG_DEVICE_BRAND = "device_brand";

    private static final String ARG_DEVICE_MAC = "device_mac";

    private static final String ARG_DEVICE_CHIP_MANUFACTURE = "device_chip_manufacture";

    private static final String ARG_DEVICE_CHIP_MODEL = "device_chip_model";

    private static final String ARG_DEVICE_MODEL = "device_model";

    /**
     * Read through getString like every key, so the provider must store it as a String; a value
     * stored as another type reads back as null.
     */
    private static final String ARG_DEVICE_UTC = "device_utc";

    private static final String ARG_DEVICE_OS_NAME = "device_os_name";

    /**
     * Served by the main provider, not the config one, and read by getDeviceOsVersion.
     */
    private static final String ARG_DEVICE_OS_ROM_VERSION = "device_os_rom_version";

    private static final String ARG_DEVICE_OS_LINE = "device_os_line";

    private static final String ARG_DEVICE_POLICY = "device_policy";

    private static final String ARG_DEVICE_OS_BUSINESS_VERSION = "device_os_business_version";

    private static final String TAG = DeviceInfoProviderHelp.class.getSimpleName();

    /**
     * Falls back to "" when the provider is absent, refuses the caller, or returns no bundle. A
     * missing key also yields "", so unlike the other getters this one never returns null.
     */
    public static String getDeviceBrand(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_BRAND, null);
            // When call returns no bundle, the NullPointerException is thrown here at the log
            // line, before the return, and the handler below turns it into "".
            Log.i(TAG, ARG_DEVICE_BRAND + ":" + bundle.getString(ARG_DEVICE_BRAND));
            return bundle.getString(ARG_DEVICE_BRAND, "");
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }

        return "";
    }

    /**
     * Queries the main provider under device_mac and returns the provider's string, null when the
     * reply lacks the key, or "" when the call fails or returns no bundle.
     */
    public static String getDeviceMac(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_MAC, null);
            Log.i(TAG, ARG_DEVICE_MAC + ":" + bundle.getString(ARG_DEVICE_MAC));
            // Single-argument getString returns null for an absent key, so callers must treat both
            // null and "" as no value.
            return bundle.getString(ARG_DEVICE_MAC);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        // Reached only after a caught exception; the success path returns inside the try even when
        // that value is null.
        return "";
    }

    /**
     * Same path as getDeviceMac with the chip manufacture key: null on an absent key, "" on any
     * caught failure.
     */
    public static String getDeviceChipManufacture(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_CHIP_MANUFACTURE, null);
            Log.i(TAG, ARG_DEVICE_CHIP_MANUFACTURE + ":" + bundle.getString(ARG_DEVICE_CHIP_MANUFACTURE));
            return bundle.getString(ARG_DEVICE_CHIP_MANUFACTURE);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Returns the chip model string that DeviceAdapterFactory-style callers compare exactly, so
     * any whitespace or case the provider adds is passed through unchanged.
     */
    public static String getDeviceChipModel(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_CHIP_MODEL, null);
            Log.i(TAG, ARG_DEVICE_CHIP_MODEL + ":" + bundle.getString(ARG_DEVICE_CHIP_MODEL));
            return bundle.getString(ARG_DEVICE_CHIP_MODEL);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Reads the model key from the main provider with no trimming or normalisation of the returned
     * string.
     */
    public static String getDeviceModel(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_MODEL, null);
            Log.i(TAG, ARG_DEVICE_MODEL + ":" + bundle.getString(ARG_DEVICE_MODEL));
            return bundle.getString(ARG_DEVICE_MODEL);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Returns the utc value exactly as the provider formats it; nothing here parses or converts
     * it, so callers get a String, null or "".
     */
    public static String getDeviceUtc(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_UTC, null);
            Log.i(TAG, ARG_DEVICE_UTC + ":" + bundle.getString(ARG_DEVICE_UTC));
            return bundle.getString(ARG_DEVICE_UTC);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Goes to the config provider instead of the main one; if only the main provider is installed,
     * call throws IllegalArgumentException for the unknown authority and this returns "".
     */
    public static String getDeviceOsName(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_CONFIG_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_OS_NAME, null);
            Log.i(TAG, ARG_DEVICE_OS_NAME + ":" + bundle.getString(ARG_DEVICE_OS_NAME));
            return bundle.getString(ARG_DEVICE_OS_NAME);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * The key sent is device_os_rom_version on the main provider, so the returned value is
     * whatever that key holds there.
     */
    public static String getDeviceOsVersion(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_OS_ROM_VERSION, null);
            Log.i(TAG, ARG_DEVICE_OS_ROM_VERSION + ":" + bundle.getString(ARG_DEVICE_OS_ROM_VERSION));
            return bundle.getString(ARG_DEVICE_OS_ROM_VERSION);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Reads the os line key from the main provider through the same call, log and return sequence.
     */
    public static String getDeviceOsLine(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_OS_LINE, null);
            Log.i(TAG, ARG_DEVICE_OS_LINE + ":" + bundle.getString(ARG_DEVICE_OS_LINE));
            return bundle.getString(ARG_DEVICE_OS_LINE);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Returns the policy value from the config provider as a String; any numeric parsing is left
     * to callers, who must also handle null and "".
     */
    public static String getDevicePolicyNumber(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_CONFIG_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_POLICY, null);
            Log.i(TAG, ARG_DEVICE_POLICY + ":" + bundle.getString(ARG_DEVICE_POLICY));
            return bundle.getString(ARG_DEVICE_POLICY);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

    /**
     * Reads the business version key from the config provider, so it fails to "" on devices where
     * only the main provider exists.
     */
    public static String getDeviceOSBusinessVersion(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse(MGTV_CONFIG_PROVIDER_AUTHORITY),
                    GET_DEVICE_METHOD, ARG_DEVICE_OS_BUSINESS_VERSION, null);
            Log.i(TAG, ARG_DEVICE_OS_BUSINESS_VERSION + ":" + bundle.getString(ARG_DEVICE_OS_BUSINESS_VERSION));
            return bundle.getString(ARG_DEVICE_OS_BUSINESS_VERSION);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException:" + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e.toString());
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException:" + e.toString());
        }
        return "";
    }

}
