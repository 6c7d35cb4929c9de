/*
 * Keeps process-wide app facts in static fields: the flavor and strategy set through setFlavor,
 * plus package name, version code, version name, main version and label. Each of these is read
 * from the PackageManager on its first successful call and returned from the cache after that. The
 * flavor drives the isXxxFlavor checks. For NUNAI flavors it also rewrites the version name, and
 * getMainVersion takes its three-part prefix from that rewritten name. A cached version name keeps
 * the flavor rules in force when it was first built, so a later setFlavor call does not change it.
 * The class also lists installed apps, looks up process pids and kills the app.
 */
package com.cyvenor.tv.base.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.info.AppInfo;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App工具类.
 */
public final class AppUtils {
    /**
     * Default flavor until setFlavor supplies a non-empty one; values are stored upper-case so the
     * exact-name checks below can compare against upper-case literals.
     */
    private static String flavor = "MGTV";
    /**
     * Appended after the flavor in the sixth version segment for NUNAI builds; may be null.
     */
    private static String strategy;
    /**
     * Boxed so that null means not read yet; -1 is cached after a failed read.
     */
    private static Integer versionCode;
    private static String versionName;
    private static String packageName;
    private static String mainVersion;
    private static String appLabel;

    /**
     * An empty flavor keeps the previous value, but strategy is always overwritten, even with
     * null. Example: setFlavor("nunai", "s1") stores NUNAI and s1.
     */
    public static void setFlavor(String flavor, String strategy) {
        if (!StringUtils.isStringEmpty(flavor)) {
            AppUtils.flavor = flavor.toUpperCase(Locale.getDefault());
        }
        AppUtils.strategy = strategy;
    }

    /**
     * 获取渠道
     */
    public static String getFlavor() {
        return flavor == null ? "" : flavor;
    }


    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        // Once a value is cached the context is ignored; with nothing cached and a null context
        // the result is null.
        if (!StringUtils.isStringEmpty(packageName)) {
            return packageName;
        }
        if (context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        if (versionCode != null) {
            return versionCode;
        }
        // Any failure, including a null context, caches -1, so later calls return -1 without
        // reading again.
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
            e.printStackTrace();
        } catch (Exception e) {
            versionCode = -1;
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名，加上StrategyNumber
     */
    public static String getVersionName(Context context, boolean withStrategy) {
        // versionName is shared with getVersionNameWithStrategy, so whichever method fills it
        // first decides the form every later call returns, whatever withStrategy says.
        if (!StringUtils.isStringEmpty(versionName)) {
            return versionName;
        }
        if (withStrategy) {
            return getVersionNameWithStrategy(context);
        }
        // On failure versionName stays null, so null is returned and the next call tries again.
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;

    }

    public static String getVersionNameWithStrategy(Context context) {

        if (!StringUtils.isStringEmpty(versionName)) {
            return versionName;
        }
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Non-NUNAI flavors keep and cache the raw version name.
            if (!isNunaiFlavor()) {
                return versionName;
            }
            String strategyNum = SystemUtil.getPolicyNumber(context);
            // With no policy number the raw name is cached and no rewrite happens.
            if (!StringUtils.isStringEmpty(strategyNum)) {
                versionName = buildNunaiVersionName(versionName, strategyNum);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 构造NUNAI渠道版本号：第4段替换为策略号，第6段替换为渠道标识
     */
    private static String buildNunaiVersionName(String sVersionName, String strategyNum) {
        Logger.i("AppUtils", "buildVersionNameForNunaiFlavor oldVersionName = " + sVersionName
                + ",strategyNum=" + strategyNum);
        if (StringUtils.isStringEmpty(sVersionName) || StringUtils.isStringEmpty(strategyNum)) {
            return sVersionName;
        }
        // split drops trailing empty strings, so "1.2.3." yields three segments and is returned
        // rebuilt as "1.2.3".
        String[] versionArray = sVersionName.split("\\.");

        // Example: "5.6.1.100.2.X.0" with strategyNum 777, flavor NUNAI and strategy s1 becomes
        // "5.6.1.777.2.NUNAI_s1.0"; a name with four or five segments gets only its fourth segment
        // replaced.
        if (versionArray.length > 3) {
            versionArray[3] = strategyNum;
        }
        if (versionArray.length > 5) {
            versionArray[5] = buildFlavorTag();
        }
        // Rejoins the segments with dots, with none after the last one.
        StringBuffer nVersionBuffer = new StringBuffer();
        for (int i = 0; i < versionArray.length; i++) {
            nVersionBuffer.append(versionArray[i]);
            if (i != versionArray.length - 1) {
                nVersionBuffer.append(".");
            }
        }
        sVersionName = nVersionBuffer.toString();
        Logger.i("AppUtils", "buildVersionNameForNunaiFlavor newVersionName = " + sVersionName);
        return sVersionName;
    }

    /**
     * Joins flavor and strategy as FLAVOR_strategy. With a null strategy the underscore is still
     * added, giving for example NUNAI_, and with both empty the tag is empty.
     */
    private static String buildFlavorTag() {
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isStringEmpty(flavor)) {
            builder.append(flavor);
            builder.append("_");
        }
        if (!StringUtils.isStringEmpty(strategy)) {
            builder.append(strategy);
        }
        return builder.toString();
    }

    /**
     * 返回主版本号
     */
    public static String getMainVersion() {
        if (mainVersion != null) {
            return mainVersion;
        }
        // Reads the strategy form, then keeps only its first three dotted groups.
        String versionStr = AppUtils.getVersionNameWithStrategy(AppContext.getContext());
        if (StringUtils.isStringEmpty(versionStr)) {
            return "";
        }
        // Matches the first three groups that are each followed by a dot; the digit runs may be
        // empty, so "1..2." also matches.
        final Pattern pattern = Pattern.compile("[0-9]*\\.[0-9]*\\.[0-9]*\\.");
        final Matcher m = pattern.matcher(versionStr);
        if (m.find()) {
            final String mainVersionStr = m.group();
            // Drops the final dot: the match "5.6.1." gives "5.6.1".
            mainVersion = mainVersionStr.substring(0, mainVersionStr.length() - 1);
        } else {
            // A name that does not match caches the empty string, whereas an empty version string
            // above returns "" uncached so a later call can retry.
            mainVersion = "";
        }

        return mainVersion;
    }

    /**
     * 获得label
     */
    public static final String getAppLabel(Context context) {
        if (appLabel != null) {
            return appLabel;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // If the label is not a string resource, labelRes is 0 and getString throws; the catch
            // then leaves appLabel null, so a later call tries again.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    public static final String toNunaiFlavor(String flavor) {
        // Only an exact, case-insensitive NUNAI gets the OS channel brand appended; other names,
        // including NUNAI_MGTV, come back unchanged.
        if ("NUNAI".equalsIgnoreCase(flavor)) {
            return "NUNAI_" + SystemUtil.getOsChannelBrand(AppContext.getContext());
        }
        return flavor;
    }

    public static final boolean isNunaiName(String flavor) {
        if (StringUtils.isStringEmpty(flavor)) {
            return false;
        }
        String tmp = flavor.toUpperCase(Locale.getDefault());
        // This is a substring test, so any name containing NUNAI in any case counts, for example
        // nunai_cnc.
        return tmp.contains("NUNAI");
    }

    /**
     * 判断某应用是否安装，例如某第三方apk
     */
    public static boolean isPackageInstalled(String pkgName) {
        boolean installed = true;
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            // GET_ACTIVITIES only widens the returned info; the result depends only on whether the
            // lookup throws NameNotFoundException.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * 获取进程pid
     */
    public static int getProcessPid(Context aContext, String aProcName) {
        if (StringUtils.isEmpty(aProcName)) {
            return -1;
        }
        ActivityManager aActivity = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> aProcess = aActivity.getRunningAppProcesses();
        if (aProcess == null) {
            return -1;
        }
        Iterator iterator = aProcess.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
            // The first process whose name matches exactly wins; -1 means an empty name, no
            // process list, or no match.
            if (process.processName.equals(aProcName)) {
                return process.pid;
            }
        }
        return -1;
    }

    /**
     * 是否在主进程里
     */
    public static boolean isMainProcess(Context context) {
        // True when the process named after the package has this process's pid, which identifies
        // the main process.
        return context != null
                && getProcessPid(context, getPackageName(context)) == android.os.Process.myPid();
    }

    /**
     * 获取已安装应用列表
     */
    public static List<AppInfo> getInstalledAppList(Context context) {
        if (context == null) {
            // A null context falls back to the application context.
            context = AppContext.getContext();
        }
        List<AppInfo> appList = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return appList;
            }
            List<PackageInfo> pkgs = pm.getInstalledPackages(0);
            if (pkgs == null || pkgs.size() <= 0) {
                return appList;
            }
            for (int i = 0; i < pkgs.size(); i++) {
                PackageInfo pkg = pkgs.get(i);
                // Skips null entries and any name containing "android.", which also covers
                // "com.android." and names such as a.android.b.
                if (pkg == null || StringUtils.isStringEmpty(pkg.packageName)
                        || pkg.packageName.contains("com.android.")
                        || pkg.packageName.contains("android.")) {
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                if (pkg.applicationInfo != null) {
                    // appName stays unset when applicationInfo or its label is null.
                    CharSequence labelName = pkg.applicationInfo.loadLabel(pm);
                    if (labelName != null) {
                        appInfo.appName = labelName.toString();
                    }
                }
                appInfo.packageName = pkg.packageName;
                appInfo.versionName = pkg.versionName;
                appInfo.versionCode = pkg.versionCode;
                appList.add(appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("AppUtils", "getInstalledAppList appList" + appList);
        return appList;
    }

    /**
     * 判断当前渠道是否是NUNAI渠道
     */
    public static boolean isNunaiFlavor() {
        Log.d("AppUtils", "sFlavor: " + flavor);
        boolean result = false;
        // The upper-cased substring test catches every NUNAI variant, so the switch decides only
        // for HISI, FZ_905UD, FZ_905L and OS_LITE. Those must match exactly and case-sensitively.
        if (!StringUtils.isStringEmpty(flavor)) {
            String tmp = flavor.toUpperCase(Locale.getDefault());
            if (tmp.contains("NUNAI")) {
                result = true;
            } else {
                switch (flavor) {
                    case "NUNAI":
                    case "NUNAI_MGTV":
                    case "NUNAI_IMGO":
                    case "NUNAI_CNC":
                    case "NUNAI_GMSY":
                    case "HISI":
                    case "FZ_905UD":
                    case "FZ_905L":
                    case "OS_LITE":
                        result = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }


    public static boolean isDbsnFlavor() {
        // These are exact, case-insensitive matches against two names, so dbsn1 counts but dbsn2
        // does not.
        return "DBSN".equalsIgnoreCase(flavor) || "DBSN1".equalsIgnoreCase(flavor);
    }

    public static boolean isHaowenFlavor() {
        return "HAOWEN".equalsIgnoreCase(flavor)
                || "NUNAI_HAOWEN".equalsIgnoreCase(flavor);
    }

    /**
     * 是否是PBS渠道
     */
    public static boolean isPbsFlavor() {
        return "PBS".equalsIgnoreCase(flavor);
    }

    /**
     * 默认使用自有播放器的渠道（PBS）
     */
    public static boolean isSelfPlayerFlavor() {
        return isPbsFlavor();
    }

    /**
     * 需要检查 HEVC 系统属性的渠道（NUNAI 系列）
     */
    public static boolean isHevcCheckFlavor() {
        return isNunaiFlavor();
    }

    /**
     * 是否是Sharp渠道
     */
    public static boolean isSharpFlavor() {
        return "SHARP".equalsIgnoreCase(flavor);
    }

    /**
     * 杀死进程
     */
    public static void killApp() {
        // Finishes the tracked activities first, then kills this process by its own pid.
        ActivityLifecycleLogic.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
