/*
 * Decides how an app message is put on screen. When the server-side plan switch and the channel
 * check both allow it, a floating system window is used; otherwise the message page opens through
 * PageJumper. On Android 6.0 and later the overlay needs the draw-over-apps permission, so a
 * missing permission detours through PermissionActivity, whose grant callback retries the overlay.
 * Below 6.0 a toast-type window is used without asking.
 */
package com.cyvenor.tv.message;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.message.floatwindow.AppMessageWindow;
import com.cyvenor.tv.message.floatwindow.PermissionActivity;
import com.cyvenor.tv.message.floatwindow.callback.PermissionCallback;
import com.cyvenor.tv.message.floatwindow.util.PermissionUtil;
import com.cyvenor.tv.message.http.AppMessageInfo;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;

public class AppMessageShowTools {

    private final String logTag = "AppMessageShowTools";
    /**
     * Created on the first floating show and reused for later messages.
     */
    private AppMessageWindow floatWindow = null;

    public void show(AppMessageInfo info) {
        if (ServerSideConfigs.isAppMessagePlanWM() && PermissionUtil.isSupportedChannel()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.hasPermission(AppContext.getContext())) {
                    showFloatWindowOverlay(info);
                } else {
                    requestPermissionThenShow(info);
                }
            } else {
                //6.0以下使用 toast 类型的窗口
                showFloatWindow(info, WindowManager.LayoutParams.TYPE_TOAST);
            }
        } else {
            showInActivity(info);
        }
    }

    private void showInActivity(AppMessageInfo info) {
        PageJumpParams params = new PageJumpParams();
        params.setObj(info);
        PageJumper.openAppMessage(params);
    }

    private void showFloatWindow(AppMessageInfo info, int windowType) {
        if (floatWindow == null) {
            floatWindow = new AppMessageWindow();
        }

        // Any exception from showing the window is treated as a permission problem: the trace is
        // printed and the permission flow starts, which shows the overlay again on grant.
        try {
            floatWindow.show(info, windowType);
        } catch (Exception e) {
            e.printStackTrace();
            requestPermissionThenShow(info);
        }
    }

    private void showFloatWindowOverlay(AppMessageInfo info) {
        // Android 8.0 and later use TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
        // get TYPE_SYSTEM_ERROR here.
        showFloatWindow(info, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
    }

    private void requestPermissionThenShow(final AppMessageInfo info) {
        Context context = AppContext.getContext();
        PermissionCallback permissionCallback = new PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                Logger.d(logTag, "reqPermission, onSuccess");
                showFloatWindowOverlay(info);
            }

            @Override
            public void onPermissionDenied() {
                // On denial the message is only logged, not shown, although AppMessageManager has
                // already stored it as shown for today.
                Logger.d(logTag, "reqPermission, onFail");
            }
        };
        Logger.d(logTag, "reqPermission, start PermissionActivity");
        PermissionActivity.start(context, permissionCallback);
    }
}
