/*
 * Gathers device and system facts, most of them read through a swappable DeviceInfoFetcher backend
 * and kept in static fields after the first successful read. Each caching getter calls the backend
 * only while its field is unset, prints and swallows any Exception or Error, and returns the
 * field. A failed read therefore gives null and is retried on the next call. The channel brand
 * comes from a fresh ManagerDeviceInfoFetcher instead, and display metrics, the platform flag and
 * system properties are read on every call.
 */
package com.cyvenor.tv.base.core;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cyvenor.tv.base.core.device.DeviceInfoFetcher;
import com.cyvenor.tv.base.core.device.DeviceInfoFetcherFactory;
import com.cyvenor.tv.base.core.device.ManagerDeviceInfoFetcher;
import com.cyvenor.tv.base.core.log.Logger;

import java.lang.reflect.Method;

/**
 * system info tool
 */
public class SystemUtil {

    /**
     * Each cache field stays null until its getter receives a non-null value from the backend;
     * androidSdkVersion uses 0 for the same purpose.
     */
    private static String mac = null;
    private static String macBackup = null;
    private static String macNoDefAndStr = null;
    private static String deviceId = null;
    private static String buildId;
    private static String manufacturer;
    private static String cpuApi;
    private static String chipType;
    private static String decoderType;
    private static String hardware;
    private static String model;
    private static String osVersion;
    private static int androidSdkVersion;
    private static String romVersion;
    private static String policyNumber;
    private static String brand;
    private static String osChannelBrand;
    private static String product;
    private static Boolean dhtPlatform;
    private static String hevcSupport;

    /**
     * When this is false, getRomVersion answers "" without asking the backend. Only
     * setBackendWithFlag changes it.
     */
    private static boolean romEnabled = true;

    /**
     * Whatever DeviceInfoFetcherFactory returns for a null type is used until setBackend runs.
     */
    private static DeviceInfoFetcher backend = DeviceInfoFetcherFactory.create(null);

    public static void setBackend(String backendType) {
        // Values the getters have already cached stay as the previous backend returned them; only
        // clearMacInfo resets any of them.
        backend = DeviceInfoFetcherFactory.create(backendType);
    }

    /**
     * Sets the backend first and then the flag. getRomVersion checks the flag on every call, so
     * the change takes effect at once.
     */
    public static void setBackendWithFlag(String backendType, boolean isRomEnable) {
        setBackend(backendType);
        romEnabled = isRomEnable;
    }

    public static String getBuildId() {
        if (buildId == null) {
            try {
                // A null result from the backend leaves the field null, so the backend is asked
                // again on the next call, just as after an exception.
                buildId = backend.getBuildId();
                Logger.i("SystemUtil", "sBuildID:" + buildId);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return buildId;
    }

    public static String getManufacturer() {
        if (manufacturer == null) {
            try {
                manufacturer = backend.getManufacturer();
                Logger.i("SystemUtil", "sManuFacturer:" + manufacturer);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return manufacturer;
    }

    public static String getCpuApi() {
        if (cpuApi == null) {
            try {
                cpuApi = backend.getCpuAbi();
                Logger.i("SystemUtil", "sCpuApi:" + cpuApi);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return cpuApi;
    }

    public static String getChipType() {
        if (chipType == null) {
            try {
                // chipType is filled from the backend's CPU hardware value, a different call from
                // the one getHardware uses.
                chipType = backend.getCpuHardware();
                Logger.i("SystemUtil", "sChipType:" + chipType);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return chipType;
    }
    public static String getDecoderType () {
        if (decoderType == null) {
            try {
                decoderType = backend.getVideoCodecs();
                Logger.i("SystemUtil", "sDecoderType:" + decoderType);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return decoderType;
    }

    public static String getHardware() {
        if (hardware == null) {
            try {
                hardware = backend.getHardware();
                Logger.i("SystemUtil", "sHardware:" + hardware);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return hardware;
    }

    public static String getModel() {
        if (model == null) {
            try {
                model = backend.getModel();
                Logger.i("SystemUtil", "sModel:" + model);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Unlike the other getters, a failed or null read returns "" here. The field stays null,
        // so the next call retries.
        return model == null ? "" : model;
    }

    public static String getOsVersion() {
        if (osVersion == null) {
            try {
                osVersion = backend.getReleaseVersion();
                Logger.i("SystemUtil", "sOsVersion:" + osVersion);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return osVersion;
    }

    public static int getAndroidSdkVersion() {
        // Zero means not read yet, so a backend that returns 0 or a negative number is asked again
        // on every call.
        if (androidSdkVersion <= 0) {
            try {
                androidSdkVersion = backend.getSdkVersion();
                Logger.i("SystemUtil", "sAndroidSdkVer:" + androidSdkVersion);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return androidSdkVersion;
    }

    public static String getMac() {

        // Tests for empty rather than null, so an empty MAC string from the backend is not kept
        // and is fetched again next time.
        if (StringUtils.isEmpty(mac)) {
            try {
                mac = backend.getDashedMacAddress();
                Logger.i("SystemUtil", "sMac:" + mac);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return mac;
    }

    public static String getMacNoDefAndStr() {
        if (StringUtils.isEmpty(macNoDefAndStr)) {
            try {
                macNoDefAndStr = backend.getCompactMacAddress();
                Logger.i("SystemUtil", "sMacNoDefAndStr:" + macNoDefAndStr);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return macNoDefAndStr;
    }

    /*放入本类的静态变量中，提供给其他类使用*/
    public static String getDeviceId() {
        if (deviceId == null) {
            try {
                deviceId = backend.getDeviceId();
                Logger.i("SystemUtil", "sDeviceID:" + deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static String getRomVersion(Context context) {
        // The flag is checked before the cache, so turning it off hides even a ROM version that
        // was already cached.
        return romEnabled ? getRomVersionImpl(context) : "";
    }

    private static String getRomVersionImpl(Context context) {
        if (romVersion == null) {
            try {
                romVersion = backend.getOsVersion(context);
                Logger.i("SystemUtil", "sRomVersion:" + romVersion);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return romVersion;
    }

    public static String getPolicyNumber(Context context) {
        if (policyNumber == null) {
            try {
                policyNumber = backend.getPolicyNumber(context);
                Logger.i("SystemUtil", "sPolicyNumber:" + policyNumber);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return policyNumber;
    }

    public static String getProduct() {
        if (product == null) {
            try {
                product = backend.getProduct();
                Logger.i("SystemUtil", "sProduct:" + product);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return product;
    }

    /**
     * get brand
     */
    public static String getBrand(Context context) {
        if (brand == null) {
            try {
                brand = backend.getBrand(context);
                Logger.i("SystemUtil", "sBrand:" + brand);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return brand;
    }

    public static String getOsChannelBrand(Context context) {
        if (osChannelBrand == null) {
            try {
                // Built from ManagerDeviceInfoFetcher instead of the swappable backend, so
                // setBackend does not change the brand code that ChannelVariant switches on.
                osChannelBrand = new ManagerDeviceInfoFetcher().getChannelCode(context);
                Logger.i("SystemUtil", "sNunaiOSBrand:" + osChannelBrand);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return osChannelBrand;
    }

    public static Boolean isDhtPlatform(Context context) {
        if (dhtPlatform == null) {
            try {
                dhtPlatform = backend.isDhtPlatform(context);
                Logger.i("SystemUtil", "isDhtPlatform:" + dhtPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        // The result is a boxed Boolean: null means no read has succeeded yet, which is distinct
        // from false.
        return dhtPlatform;
    }

    /**
     * get display metrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = null;
        try {
            // Not cached: the backend is asked on every call, and null comes back on failure.
            displayMetrics = backend.getDisplayMetrics(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }

    /**
     * set system property
     */
    public static void setSystemProperty(String name, String property) {
        try {
            // Reaches android.os.SystemProperties by reflection. Because set is static, the
            // receiver passed to invoke is ignored, and any failure is printed with no result for
            // the caller.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("set", String.class, String.class);
            getMethod.invoke(classType, name, property);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * get system property, or defaultValue when it can't be read
     */
    public static String getSystemProperty(String name, String defaultValue) {
        Class<?> cls;
        String ret = defaultValue;

        try {
            cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // defaultValue is passed through to SystemProperties.get, so an unset property also
            // yields it. If reflection fails, ret still holds it.
            ret = (String) get.invoke(null, name, defaultValue);
            Logger.d("SystemUtil", "get property," + name + " = " + ret);
        } catch (Throwable t) {
            t.printStackTrace();

        }
        return ret;
    }

    public static String getPlatformInfo() {
        String _ret = "";

        try {
            // Read on every call; an Exception or Error leaves the result as "".
            _ret = backend.getBackGardenFlag();
        } catch (Exception e) {
            _ret = "";
            e.printStackTrace();
        } catch (Error e) {
            _ret = "";
            e.printStackTrace();
        }
        return _ret;
    }

    public static String getHevcSupport() {
        if (hevcSupport == null) {
            try {
                // The MIME type "video/hevc" selects H.265 decoders. The backend's profile string
                // is cached, and the field stays null on failure.
                hevcSupport = backend.getCodecProfiles("video/hevc");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return hevcSupport;
    }

    public static void clearMacInfo() {
        Logger.i("SystemUtil", "clearMacInfo");

        // Nulling these fields makes the next getMac, getMacNoDefAndStr and getManufacturer calls
        // read from the backend again.
        mac = null;
        macBackup = null;
        macNoDefAndStr = null;
        manufacturer = null;
    }
}
