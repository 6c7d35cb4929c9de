/*
 * Opens system-side screens from this app: feedback, playback settings, network settings and the
 * home screen. Each public static method first tries a preferred route, either a device-manager
 * jump or a scheme URI passed to IntentLauncher.openUri. Only when that route reports failure does
 * it build an explicit component Intent and launch it through IntentLauncher.startActivitySafely.
 * The class holds no mutable state; every target is a static constant, so the methods can be
 * called in any order.
 */
package com.cyvenor.tv.lib.jumper.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tvos.middle.api.IDeviceInfoManager;
import com.cyvenor.tvos.middle.databiz.DeviceInfoManager;

/**
 * Jump between DemoApp and OS app.
 */
public class OSJumper {

    private static final String TAG = "OSJumper";

    private static final String OS_PACKAGE_NAME = "com.cyvenor.mgui";
    private static final String FEEDBACK_PACKAGE_NAME = "com.cyvenor.mgui";
    private static final String SETTING_PACKAGE_NAME = "com.cyvenor.setting";
    private static final String FEEDBACK_ACTIVITY_NAME = "com.cyvenor.mui.feedbackui.activity.FeedbackActivity";
    private static final String PLAY_ACTIVITY_NAME = "com.cyvenor.setting.MainActivity";
    private static final String NETWORK_SETTING_ACTIVITY_NAME = "com.cyvenor.setting.SystemSettingActivity";
    private static final String OS_HOME_ACTIVITY_NAME = "com.cyvenor.mui.home.HomeActivity";

    /**
     * start OS Feedback activity
     */
    public static void gotoFeedBackPage(Context context) {
        // jumptoTargetApp returning true means the device layer already handled the jump, so the
        // explicit activity is started only on false.
        if (!DeviceInfoManager.getInstance(context).jumptoTargetApp(IDeviceInfoManager.DeviceJumpEnum.FEEDBACK)) {
            Intent intent = new Intent();
            intent.setClassName(FEEDBACK_PACKAGE_NAME, FEEDBACK_ACTIVITY_NAME);
            // NEW_TASK is needed because the caller may pass a non-Activity context, and Android
            // requires this flag to start an activity from one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.startActivitySafely(intent, context);
        }
    }

    /**
     * Opens the playback settings page, preferring the scheme URI and falling back to the settings
     * main activity with a type extra.
     */
    public static void gotoPlaySettingPage(Context context) {
        // use scheme to start the setting-app
        if (context == null) {
            // A null context is replaced by the application context so the fallback launch still
            // has something to start from.
            context = AppContext.getContext();
        }
        // openUri returning false means the URI was not opened, so the explicit settings component
        // is launched instead.
        if (!IntentLauncher.openUri(Uri.parse(NEW_PLAY_SETTING_URI))) {
            Intent intent = new Intent();
            intent.setClassName(SETTING_PACKAGE_NAME, PLAY_ACTIVITY_NAME);
            intent.putExtra(KEY_EXTRA_TYPE, FRAGMENT_PREFERENCE); // 进入播放Fragment
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentLauncher.startActivitySafely(intent, context);
        }
    }

    private static final String KEY_EXTRA_TYPE = "type";
    /**
     * Passed under KEY_EXTRA_TYPE in the fallback intent of gotoPlaySettingPage.
     */
    private static final int FRAGMENT_PREFERENCE = 6;

    private static final String NEW_NETWORK_SETTING_URI = "mgtv://setting/main?tag=NETWORK&title=网络设置";
    private static final String NEW_PLAY_SETTING_URI = "mgtv://setting/main?tag=PLAY&title=播放设置";

    /**
     * start OS NetworkSetting activity
     */
    @SuppressWarnings("deprecation")
    public static void gotoNetworkSettingPage(Context context) {
        // For this flavor, the network page is reached through the settings app's URI and its
        // explicit activity instead of the platform wireless settings.
        if (AppUtils.isNunaiFlavor()) {
            gotoSystemNetworkSettingPage(context);
            return;
        }
        Intent intent;
        // On API levels above GINGERBREAD_MR1 (10), the public Settings.ACTION_WIRELESS_SETTINGS
        // action is used. Older levels address the stock settings WirelessSettings class directly
        // with ACTION_VIEW.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        else {
            intent = new Intent();
            intent.setComponent(new ComponentName(
                    COMMON_SETTING_PACKAGE, COMMON_NETWORK_SETTING_CLASS));
            intent.setAction(Intent.ACTION_VIEW);
        }
        IntentLauncher.startActivitySafely(intent, context);

    }

    /**
     * start OS NetworkSetting activity
     */
    public static void gotoSystemNetworkSettingPage(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        // Same pattern as gotoPlaySettingPage: the URI is tried first, and only when it fails is
        // SystemSettingActivity of the settings package started.
        if (!IntentLauncher.openUri(Uri.parse(NEW_NETWORK_SETTING_URI))) {
            Intent intent = new Intent();
            intent.setClassName(SETTING_PACKAGE_NAME, NETWORK_SETTING_ACTIVITY_NAME);
            IntentLauncher.startActivitySafely(intent, context);
        }
    }

    /**
     * go to mgtv TV main page(home page)
     */
    public static void gotoDeskHomePage() {
        // Needs no caller context; it always launches from the application context, which is why
        // NEW_TASK is added.
        Intent intent = new Intent();
        intent.setClassName(OS_PACKAGE_NAME, OS_HOME_ACTIVITY_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.startActivitySafely(intent, AppContext.getContext());
    }

    private static final String COMMON_NETWORK_SETTING_CLASS = "com.android.settings.WirelessSettings";
    private static final String COMMON_SETTING_PACKAGE = "com.android.settings";

}
