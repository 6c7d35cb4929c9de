/*
 * Answers whether the app may draw overlay windows, choosing the check by platform version, and
 * whether the floating-message feature applies to this channel and device. hasPermission() uses
 * Settings.canDrawOverlays from API 23 and a reflective AppOpsManager check below it.
 * hasPermissionCompat() adds, on API 26 and up, a trial add and remove of a zero-size window. The
 * reflective and trial-window checks return false instead of throwing when they fail.
 */
package com.cyvenor.tv.message.floatwindow.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;

import java.lang.reflect.Method;

public class PermissionUtil {

    /**
     * These constants name one distribution channel and one model and manufacturer pair for which
     * isSupportedChannel() returns false.
     */
    private static final String QX_CHANNEL_NAME = "SHAFA10";
    private static final String QX_MODEL = "Letv U4";
    private static final String QX_MANUFACTURER = "Letv";

    /**
     * Returns false when the server-side channel name matches, or when both the model and the
     * manufacturer match; a model match alone is not enough.
     */
    public static boolean isSupportedChannel() {
        if (QX_CHANNEL_NAME.equals(ServerSideConfigs.getChannelName())) {
            return false;
        }
        if (QX_MODEL.equals(SystemUtil.getModel()) && QX_MANUFACTURER.equals(SystemUtil.getManufacturer())) {
            return false;
        }
        return true;
    }

    public static boolean hasPermission(Context context) {
        boolean hasPermission;
        /* API 23 及以上，Settings.canDrawOverlays */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(context);
            Logger.d("AppMessagePermissionUtil", "get hasPermissionForM:" + hasPermission);
        } else {
            hasPermission = checkOpPermission(context);
            Logger.d("AppMessagePermissionUtil", "get hasPermissionBelowM:" + hasPermission);
        }
        return hasPermission;
    }

    /**
     * PermissionActivity uses this variant on every API level it handles.
     */
    public static boolean hasPermissionCompat(Context context) {
        boolean hasPermission;
        /* API 26 及以上，尝试添加窗口判断 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the answer comes from actually adding a window instead of from
            // Settings.canDrawOverlays.
            hasPermission = canDrawOverlayByWindow(context);
            Logger.d("AppMessagePermissionUtil", "get hasPermissionForO:" + hasPermission);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(context);
            Logger.d("AppMessagePermissionUtil", "get hasPermissionForM:" + hasPermission);
        } else {
            hasPermission = checkOpPermission(context);
            Logger.d("AppMessagePermissionUtil", "get hasPermissionBelowM:" + hasPermission);
        }
        return hasPermission;
    }

    /**
     * 通过 AppOps 反射检查悬浮窗权限
     *
     * @return true 有权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOpPermission(Context context) {
        boolean isEnable = false;
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is looked up by reflection with two int arguments and a package name; a
            // missing method, a failed call or a non-Integer result all land in the catch and
            // leave the answer false.
            Method chkMethod = AppOpsManager.class.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            // Op code 24 is passed with the UID from Binder.getCallingUid, which outside a binder
            // transaction is the app's own UID.
            Object invoke = chkMethod.invoke(ops, 24, Binder.getCallingUid(), AppUtils.getPackageName(context));
            // get switch result
            int result = (Integer)invoke;
            isEnable = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // 反射失败时视为无权限
        }
        return isEnable;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean canDrawOverlayByWindow(Context context) {
        try {
            WindowManager windowManager
                    = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return false;
            }

            View view = new View(context);
            // TYPE_SYSTEM_ALERT is replaced by TYPE_APPLICATION_OVERLAY from API 26, and this
            // method is only reached there, so the replacement always applies.
            int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // A 0 by 0, non-focusable, non-touchable, transparent window keeps the probe invisible
            // and out of input handling.
            WindowManager.LayoutParams params =
                    new WindowManager.LayoutParams(0, 0, windowType,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSPARENT);

            view.setLayoutParams(params);

            // If the window manager refuses the add, the exception is caught and the answer is
            // false; on success the view is removed at once.
            windowManager.addView(view, params);
            windowManager.removeView(view);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("AppMessagePermissionUtil", "hasPermissionForO e:" + e.toString());
            return false;
        }
    }
}
