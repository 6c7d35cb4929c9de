/*
 * Holds process-wide jump settings: a legacy-mode flag, whether QR-code pay is allowed, and the
 * jumper class names given to CommonConstants. configure sets all three. Until it runs, legacyMode
 * is false, QR-code pay counts as enabled, and CommonConstants has not received the list from
 * here. isInternalUri accepts URIs whose host is user or pay. It always excludes the VIP card
 * exchange page, and excludes the QR-code pay page while that is disabled.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.util;

import android.net.Uri;

import com.cyvenor.tv.lib.jumper.util.CommonConstants;

import java.util.ArrayList;
import java.util.List;

public class JumperConfig {

    private static boolean legacyMode;
    /**
     * True until configure sets it, so QR-code pay URIs count as internal by default.
     */
    private static boolean qrcodePayEnabled = true;

    public static boolean isQrcodePayEnabled() {
        return qrcodePayEnabled;
    }

    // 初始化时，传入所有的需要动态加载的模块，框架会在做跳转时使用
    public static void configure(int mode, boolean qrcodePayEnabled) {
        // The mode is applied first, then the module list is built and given to CommonConstants,
        // then the QR flag is stored.
        setLegacyMode(mode);
        initConstants();
        JumperConfig.qrcodePayEnabled = qrcodePayEnabled;
    }

    private static void setLegacyMode(int mode) {
        // Only 0 and 1 change the flag; any other mode keeps the previous value. For example, a
        // first call of configure(2, true) leaves legacyMode false.
        switch (mode) {
            case 0:
                legacyMode = true;
                break;
            case 1:
                legacyMode = false;
                break;
            default:
                break;
        }
    }

    private static void initConstants() {
        CommonConstants.init(buildModuleList());
    }

    public static boolean isLegacyMode() {
        return legacyMode;
    }

    public static boolean isInternalUri(Uri uri) {
        // The host must be exactly "user" or "pay"; a null uri is rejected before isBlockedUri
        // reads it.
        return uri != null && !isBlockedUri(uri)
                && ("user".equals(uri.getHost()) || "pay".equals(uri.getHost()));
    }

    private static boolean isBlockedUri(Uri uri) {
        return "user/vipcardexchange".equals(uri.getHost() + uri.getPath())
                || (!qrcodePayEnabled && "pay/qrcodepay".equals(uri.getHost() + uri.getPath()));
    }

    private static List<String> buildModuleList() {
        // Sixteen module names, each turned into a class name by buildActionClassName, are kept in
        // the order they are added.
        List<String> moduleList = new ArrayList<>();
        moduleList.add(buildActionClassName("vod"));
        moduleList.add(buildActionClassName("video"));
        moduleList.add(buildActionClassName("vod/player/dynamic"));
        moduleList.add(buildActionClassName("live"));
        moduleList.add(buildActionClassName("pay"));
        moduleList.add(buildActionClassName("playhistory"));
        moduleList.add(buildActionClassName("channel"));
        moduleList.add(buildActionClassName("pianku"));
        moduleList.add(buildActionClassName("search"));
        moduleList.add(buildActionClassName("user"));
        moduleList.add(buildActionClassName("app"));
        moduleList.add(buildActionClassName("ad"));
        moduleList.add(buildActionClassName("ottfeedback"));
        moduleList.add(buildActionClassName("hotfix"));
        moduleList.add(buildActionClassName("shortvideo"));
        moduleList.add(buildActionClassName("networkcheck"));
        return moduleList;
    }

    /**
     * e.g. "pay" gives "com.cyvenor.tv.jumper.pay.ActionNames$$JUMPER". Slashes in
     * "vod/player/dynamic" are kept as they are.
     */
    private static String buildActionClassName(String jumpModuleType) {
        return "com.cyvenor.tv.jumper." + jumpModuleType + ".ActionNames$$JUMPER";
    }
}
