/*
 * Shows library toasts with this module's toast icon, including a ready-made offline message. Each
 * call builds a new toast and shows it at once.
 */
package com.cyvenor.tv.live.util;

import android.content.Context;

import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.live.R;

public class ToastUtils {

    private static final int toastIcon = R.drawable.ottlive_icon_toast;

    public static void showToast(Context context, CharSequence text) {
        showToastWithIcon(context, text, 0, toastIcon);
    }

    public static void showToastWithIcon(Context context, CharSequence text, int duration, int icon) {
        MgtvToast.makeToast(context, text, duration, icon).show();
    }

    public static void showOfflineToast(Context context) {
        // A null context shows nothing, because the offline string can only be loaded through a
        // Context.
        if (context != null) {
            String offlineString = context.getString(R.string.ottlive_tip_offline);
            showToast(context, offlineString);
        }
    }
}
