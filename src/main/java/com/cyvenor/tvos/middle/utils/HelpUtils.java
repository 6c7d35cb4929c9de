/*
 * Static helpers for a TV device: they report RAM and data-partition size in GB, produce SHA-1 hex
 * digests, check whether a package is installed, read a hardware property from build.prop, and
 * assemble two composite version strings. The app version string joins a three-part package
 * version, device policy and TVOS fields, an app tag, chip fields and a build-line suffix. The OS
 * business version joins a ROM version, the same device and chip fields, and a ROM-line suffix.
 * Device fields come from one NewDeviceInfo that is loaded on first need and kept in a static
 * field, and the OS business version is cached after it is first built.
 */
package com.cyvenor.tvos.middle.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.tvos.middle.databiz.DeviceInfoManager;
import com.cyvenor.tvos.middle.databiz.DeviceInfoProviderHelp;
import com.cyvenor.tvos.middle.deviceinfo.LocalDeviceResource;
import com.cyvenor.tvos.middle.deviceinfo.NewDeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Properties;

public class HelpUtils {
    private static final String TAG = HelpUtils.class.getSimpleName();
    /**
     * Device record shared by buildPolicyVersion, buildCupTag and getMgtvOSBusinessVersion_;
     * whichever of them runs first loads it from the device model, and the others then reuse the
     * same object.
     */
    private static NewDeviceInfo newDeviceInfo;
    /**
     * Cache for getMgtvOSBusinessVersion_; once it is non-empty, that method returns it without
     * rebuilding or rereading the ROM line.
     */
    private static String OSBusinessVersionNumber;
    /**
     * 获取总内存GB
     *
     * @param context
     * @return
     */
    public static float getTotalMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes; the first division is long integer division, and the rest are
        // float. For example, 2147483648 / 1024 = 2097152, / 1024.0F = 2048.0, / 1024.0F = 2.0 GB.
        return (mi.totalMem / 1024 / 1024.0F / 1024.0F);
    }

    /**
     * 获取总存储 GB
     *
     * @return
     */
    public static float getTotalDiskSize() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // The multiply is done in long before dividing, so large partitions do not overflow int.
        // For example, 4096 × 2000000 = 8192000000 bytes, which gives 8000000 KB, 7812.5 MB and
        // about 7.63 GB.
        return (blockSize * blockCount / 1024 / 1024.0F / 1024.0F);
    }

    /**
     * SHA加密字符串
     *
     * @param value
     * @return
     */
    public static final String encryptSHA(String value) {
        String encryptstr = "";
        // A null or empty input throws instead of hashing, so callers never get the digest of an
        // empty string from this method.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("请设置要加密的内容");
        }
        try {
            MessageDigest md = MessageDigest.getInstance("sha-1");
            md.update(value.getBytes("UTF8"));
            byte[] byteEncrypt = md.digest();
            encryptstr = hex(byteEncrypt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If SHA-1 or UTF8 cannot be obtained, the exception is only printed and the empty initial
        // value is returned.
        return encryptstr;
    }

    public static String hex(byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // OR-ing in 0x100 forces a three-digit hex string, so dropping the first digit keeps a
            // leading zero. For example, byte 0x0A gives "10a" and then "0a", and byte -1 is
            // masked to 255, giving "1ff" and then "ff".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }


    /**
     * 构建Android系统版本 2.x.x.
     *
     * @param context
     * @return
     */
    public static String buildAndroidVersion(Context context, String packageName) {
        // Falls back to "1.0.0" when there is no context, the package's versionName is missing or
        // empty, or it has fewer than three dot-separated parts.
        String versions = "1.0.0";
        if (context == null) {
            return versions;
        }
        String appName = getAPPVersionName(context, packageName);
        if (TextUtils.isEmpty(appName)) {
            return versions;
        }
        String[] appNameAry = {"1", "0", "0"};
        try {
            appNameAry = appName.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two-part names such as "1.3" are rejected here and give "1.0.0", unlike
        // generateROMVersion, which pads them.
        if (appNameAry == null || appNameAry.length <= 2) {
            Log.e(TAG, packageName + " verison name error");
            versions = "1.0.0";
        } else {
            versions = "";
            for (int i = 0; i < appNameAry.length; i++) {
                versions += appNameAry[i] + (i > 1 ? "" : ".");
            }
        }
        return versions;
    }

    /**
     * 获取 app当前的版本名称
     *
     * @param context
     * @return
     */
    private static String getAPPVersionName(Context context, String packageName) {
        // Returns "" when there is no context or the package lookup throws; it may return null if
        // the package declares no versionName, and buildAndroidVersion treats that as empty.
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 构建政策版本
     *
     * @param context
     * @return
     */
    private static String buildPolicyVersion(Context context) {
        if (newDeviceInfo == null) {
            String model = DeviceInfoProviderHelp.getDeviceModel(context);
            newDeviceInfo = LocalDeviceResource.getDeviceResourceInstance(context, model).getDeviceInfoObj();
        }
        // Starts with a dot so it can be appended straight after the three-part version, for
        // example ".<policy>.<tvos number>.<tvos name>_<company>".
        StringBuffer sb = new StringBuffer();
        sb.append(".");
        sb.append(newDeviceInfo.getPolicy_number());
        sb.append(".");
        sb.append(newDeviceInfo.getTvos_number());
        sb.append(".");
        sb.append(newDeviceInfo.getTvos_name());
        sb.append("_");
        sb.append(newDeviceInfo.getCompany());
        return sb.toString();
    }

    /**
     * is APP intsalled
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isInstall = true;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        try {
            // Any exception, not only a missing package, makes the result false; success needs
            // only that the lookup returns.
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            isInstall = false;
        } catch (Exception e) {
            e.printStackTrace();
            isInstall = false;
        }
        return isInstall;
    }

    /**
     * 根据package name 构建APP标红
     *
     * @param packageName
     * @return
     */
    private static String buildAppTag(String packageName) {
        // Known packages map to fixed uppercase tags, and several of them share LAUNCHER. Any
        // other package keeps its name with the dots removed, so "a.b.c" becomes "abc". A null or
        // empty name gives "COMMON".
        String APPTag = "COMMON";
        if (TextUtils.isEmpty(packageName)) {
            return APPTag;
        }
        if ("com.cyvenor.mgui".equals(packageName)) {
            APPTag = "LAUNCHER";
        } else if ("com.rallerel.license".equals(packageName)) {
            APPTag = "LAUNCHER";
        } else if ("com.pivos.tofu".equals(packageName)) {
            APPTag = "LAUNCHER";
        } else if ("com.cyvenor.setting".equals(packageName)) {
            APPTag = "SETTING";
        } else if ("com.cyvenor.tv".equals(packageName)) {
            APPTag = "TVAPP";
        } else if ("com.cyvenor.remote".equals(packageName)) {
            APPTag = "REMOTE";
        } else if ("com.cyvenor.commonservice".equals(packageName)) {
            APPTag = "COMMONSERVICE";
        } else if ("com.cyvenor.surveyor".equals(packageName)) {
            APPTag = "SURVEYOR";
        } else if ("com.cyvenor.guide".equals(packageName)) {
            APPTag = "GUIDE";
        } else if ("com.cyvenor.myapp".equals(packageName)) {
            APPTag = "MYAPP";
        } else if ("com.cyvenor.voice".equals(packageName)) {
            APPTag = "VOICE";
        } else if ("com.cyvenor.filemanager".equals(packageName)) {
            APPTag = "FILEMANAGER";
        } else if ("com.cyvenor.mediaplayer".equals(packageName)) {
            APPTag = "MEDIAPLAYER";
        } else if ("com.cyvenor.mediacenter".equals(packageName)) {
            APPTag = "MEDIACENTER";
        } else if ("com.cyvenor.ota".equals(packageName)) {
            APPTag = "OTA";
        } else if ("com.android.packageinstaller".equals(packageName)) {
            APPTag = "INSTALLER";
        } else {
            APPTag = packageName.replace(".", "");
        }
        return APPTag;
    }

    /**
     * 构建CPU
     *
     * @param context
     * @return
     */
    private static String buildCupTag(Context context) {
        if (newDeviceInfo == null) {
            String model = DeviceInfoProviderHelp.getDeviceModel(context);
            newDeviceInfo = LocalDeviceResource.getDeviceResourceInstance(context, model).getDeviceInfoObj();
        }
        // Gives "<chip company number>.<chip type number>", which is placed after the app tag in
        // the app version string.
        StringBuffer sb = new StringBuffer();
        sb.append(newDeviceInfo.getChip_company_number());
        sb.append(".");
        sb.append(newDeviceInfo.getChip_type_number());
        return sb.toString();
    }

    /**
     * 构建呢调试标红
     *
     * @param packageName
     * @return
     */
    private static String buildLineTag(Context context, String packageName, boolean isDebug) {
        String lineTag = null;
        // Only isDebug chooses the suffix, and its leading underscore joins it to the chip field.
        if (isDebug) {
            lineTag = "_Debug";
        } else {
            lineTag = "_Release";
        }
        return lineTag;
    }

    /**
     * 【公建】芒果TV 安卓终端程序版本号的规范
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getMgtvAppVersionName_(Context context, String packageName, boolean isDebug) {
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        // The pieces chain as "<a.b.c>.<policy>.<tvos no>.<tvos name>_<company>_<app tag>.<chip
        // company>.<chip type>_Release", for example "2.3.5.P.N.T_C_SETTING.X.Y_Release" for a
        // settings package in a release build.
        StringBuffer sb = new StringBuffer();
        sb.append(buildAndroidVersion(context, packageName));
        sb.append(buildPolicyVersion(context));
        sb.append("_");
        sb.append(buildAppTag(packageName));
        sb.append(".");
        sb.append(buildCupTag(context));
        sb.append(buildLineTag(context, packageName, isDebug));
        versionName = sb.toString();
        return versionName;
    }

    private static String generateROMVersion4Coll(String versionName) {
        String versionNameStr = "";
        // Empty input gives the placeholder "3.999.99". One part is padded to "x.999.99", two
        // parts to "x.y.99", and three or more are joined the same way as in buildAndroidVersion.
        if (TextUtils.isEmpty(versionName)) {
            versionNameStr = "3.999.99";
        } else {
            Log.i(TAG, "generateROMVersion:" + versionName);

            String[] appNameAry = {"3", "0", "0"};
            try {
                appNameAry = versionName.split("\\.");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (appNameAry == null) {
                Log.e(TAG, "mui launcher verison name error");
                versionNameStr = "3.999.99";
            } else {//处理豆腐盒的版本号 1.3  按照  1.3.99 做处理
                if (appNameAry.length == 2) {//拼成3位
                    versionNameStr = new StringBuffer().append(appNameAry[0]).append(".").append(appNameAry[1]).append(".").append("99").toString();
                } else if (appNameAry.length == 1) {
                    versionNameStr = new StringBuffer().append(appNameAry[0]).append(".").append("999").append(".").append("99").toString();
                } else {//其余情况原样拼接
                    versionNameStr = "";
                    // Input made only of dots splits to an empty array, so this loop adds nothing
                    // and the result is "".
                    for (int i = 0; i < appNameAry.length; i++) {
                        versionNameStr += appNameAry[i] + (i > 1 ? "" : ".");
                    }
                    Log.i(TAG, "versions:" + versionNameStr);
                }
            }
        }
        return versionNameStr;
    }


    /**
     * Like generateROMVersion4Coll, but a third part of exactly six characters is read as a yyMMdd
     * build date and replaced by a month count followed by week and weekday values taken from
     * MiddleDateUtils.
     */
    private static String generateROMVersion(String versionName) {
        String versionNameStr = "";
        if (TextUtils.isEmpty(versionName)) {
            versionNameStr = "3.999.99";
        } else {
            Log.i(TAG, "generateROMVersion:" + versionName);
            //2.123.180719
            String[] appNameAry = {"3", "0", "0"};
            try {
                appNameAry = versionName.split("\\.");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A zero-length array comes from input made only of dots, such as "..", because split
            // drops trailing empty strings.
            if (appNameAry == null || appNameAry.length == 0) {
                Log.e(TAG, "mui launcher verison name error");
                versionNameStr = "3.999.99";
            } else {
                //处理豆腐盒的版本号 1.3  按照  1.3.99 做处理
                if (appNameAry.length == 2) {//拼成3位
                    versionNameStr = new StringBuffer().append(appNameAry[0]).append(".").append(appNameAry[1]).append(".").append("99").toString();
                } else if (appNameAry.length == 1) {
                    versionNameStr = new StringBuffer().append(appNameAry[0]).append(".").append("999").append(".").append("99").toString();
                } else {
                    Log.d(TAG, "versionName2:" + appNameAry[2]);
                    String romVersion = appNameAry[0] + "." + appNameAry[1];
                    // For example, "2.123.180719" has the six-character part "180719", which is
                    // prefixed with "20" to become "20180719" before parsing. A third part of any
                    // other length keeps the plain join below.
                    if (!TextUtils.isEmpty(appNameAry[2]) && appNameAry[2].length() == 6) {
                        String aa = "20" + appNameAry[2];
                        String dayToMonth = "";
                        try {
                            dayToMonth = MiddleDateUtils.dayToMonth(MiddleDateUtils.strToDateFormat(aa));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // On a date parse failure, returns early with "0000" as the third
                            // part.
                            versionNameStr = romVersion + ".0000";//应该不会出现
                            return versionNameStr;
                        }
                        Log.d(TAG, "dayToMonth:" + dayToMonth);
                        // Expects a year and a month separated by "-". Any other shape gives the
                        // ".0000" fallback.
                        String[] dayToMonthSplit = dayToMonth.split("-");
                        Log.d(TAG, "dayToMonthSplit.length():" + dayToMonthSplit.length);
                        if (dayToMonthSplit.length == 2) {
                            try {
                                int year = Integer.parseInt(dayToMonthSplit[0]);
                                String baseLineYear = "2018";  //设定基准year
                                int baseYear = Integer.parseInt(baseLineYear);
                                // Counts months from the 2018 baseline. For example, year 2019 and
                                // month 3 give (2019 − 2018) × 12 + 3 = 15, and year 2018 month 7
                                // gives 7.
                                int month = (year - baseYear) * 12;
                                month = month + Integer.parseInt(dayToMonthSplit[1]);
                                // The month count and the two date values are concatenated with no
                                // separators. Any exception here, including a non-numeric year or
                                // month, leads to ".0000".
                                versionNameStr = romVersion + "." +
                                        month +
                                        MiddleDateUtils.dayWeekOfMonth(MiddleDateUtils.strToDateFormat(aa)) +
                                        MiddleDateUtils.dayToDayOfWeek(MiddleDateUtils.strToDateFormat(aa));
                            } catch (Exception e) {
                                Log.w(TAG, e.getMessage());
                                versionNameStr = romVersion + ".0000";//应该不会出现
                            }
                        } else {
                            Log.e(TAG, "dayToMonthSplit.length  !=2");
                            versionNameStr = romVersion + ".0000";//应该不会出现
                        }
                    } else {//如果romVersion不是日期的格式原样返回
                        versionNameStr = "";
                        for (int i = 0; i < appNameAry.length; i++) {
                            versionNameStr += appNameAry[i] + (i > 1 ? "" : ".");
                        }
                        Log.i(TAG, "versions:" + versionNameStr);
                    }
                }
            }
        }
        return versionNameStr;
    }


    /**
     * 【公建】芒果TV  OS 定制和业务版本号
     */
    public static String getMgtvOSBusinessVersion_(Context context) {
        String mgtvOSBusinessVersion = "";
        if (context == null) {
            return mgtvOSBusinessVersion;
        }

        // After the first full build, this cached value is returned on every later call, so later
        // changes to device info or the ROM line are not seen.
        if (!TextUtils.isEmpty(OSBusinessVersionNumber)) {
            mgtvOSBusinessVersion = OSBusinessVersionNumber;
            return mgtvOSBusinessVersion;
        }

        if (newDeviceInfo == null) {
            String model = DeviceInfoProviderHelp.getDeviceModel(context);
            newDeviceInfo = LocalDeviceResource.getDeviceResourceInstance(context, model).getDeviceInfoObj();
        }
        Log.i(TAG, "start to getMgtvOSBusinessVersion");
        StringBuffer sb = new StringBuffer();
        // When the check passes, the ROM part comes from the device version through
        // generateROMVersion's date handling. Otherwise it comes from the configured ROM version
        // through generateROMVersion4Coll.
        if (MiddleDeviceUtils.isHasNunaiVersionCodeProp()) {
            sb.append(generateROMVersion(DeviceInfoManager.getInstance(context).getDeviceVersion()));
        } else {
            Log.d(TAG, "Use config Rom version");
            sb.append(generateROMVersion4Coll(newDeviceInfo.getConfig_rom_version()));
        }
        sb.append(".");
        sb.append(newDeviceInfo.getPolicy_number());
        sb.append(".");
        sb.append(newDeviceInfo.getTvos_number());
        sb.append(".");
        sb.append(newDeviceInfo.getTvos_name());
        sb.append("_");
        sb.append(newDeviceInfo.getCompany());
        sb.append(".");
        sb.append(newDeviceInfo.getChip_company_number());
        sb.append(".");
        sb.append(newDeviceInfo.getChip_type_number());
        // The suffix is set by the ROM version line, compared case-insensitively: "dev" gives
        // Debug, "user-debug" gives UserDebug, "beta" gives Beta, and "sepc-release" gives Spec.
        // Any other value, including null, gives Release.
        sb.append("_");
        // 构建定制好的标识
        if ("dev".equalsIgnoreCase(DeviceInfoManager.getInstance(context).getOSROMVersionLine())) {
            sb.append("Debug");
        } else if ("user-debug".equalsIgnoreCase(DeviceInfoManager.getInstance(context).getOSROMVersionLine())) {
            sb.append("UserDebug");
        } else if ("beta".equalsIgnoreCase(DeviceInfoManager.getInstance(context)
                .getOSROMVersionLine())) {
            sb.append("Beta");
        } else if ("sepc-release".equalsIgnoreCase(DeviceInfoManager.getInstance(context)
                .getOSROMVersionLine())) {
            sb.append("Spec");
        } else {
            sb.append("Release");
        }
        // Cached only here, after the whole string is built, so a call that throws before this
        // point is built again next time.
        OSBusinessVersionNumber = sb.toString();
        mgtvOSBusinessVersion = OSBusinessVersionNumber;
        return mgtvOSBusinessVersion;
    }


    public static String getProductName() {
        FileInputStream in = null;
        Properties buildProp = new Properties();
        try {
            in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            buildProp.load(in);
            // Returns null if build.prop lacks the key. Any IOException while opening or loading
            // the file returns "", and the finally block closes the stream in both cases.
            return buildProp.getProperty("ro.device.hw");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
