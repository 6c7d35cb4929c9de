package com.cyvenor.tv.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * implement convenient ways to launch intent
 */
public class IntentLauncher {
    /**
     * Returns true only when startActivity did not throw.
     */
    public static boolean openUri(Uri uri) {
        return openUri(uri, Intent.ACTION_VIEW);
    }

    public static boolean openUri(Uri uri, String action) {
        return openUri(uri, action, null);
    }

    /**
     * open uri with action
     *
     * @param action if empty, the intent is created without an action
     */
    public static boolean openUri(Uri uri, String action, String mimeType) {
        final Intent intent;

        if (StringUtils.isEmpty(action)) {
            intent = new Intent();
        } else {
            intent = new Intent(action);
        }

        // setData is used only without a MIME type, because setData clears any type set on the
        // intent.
        if (StringUtils.isEmpty(mimeType)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        // Always added because the start goes through the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean result = false;
        try {
            AppContext.getContext().startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * start activity safely
     */
    public static boolean startActivitySafely(Intent intent, Context context) {
        // True unless startActivity throws. A null intent does nothing and still returns true.
        boolean result = true;
        try {
            startActivity(intent, context);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * start activity, falling back to the application context
     */
    public static void startActivity(Intent intent, Context context) {
        if (intent != null) {
            if (context == null) {
                context = AppContext.getContext();
            }
            // Starting an activity from outside of an Activity context
            // requires the FLAG_ACTIVITY_NEW_TASK flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * send broadcast safely
     */
    public static boolean sendBroadcastSafely(Intent intent, Context context) {
        // Only a null intent returns false. Exceptions from sendBroadcast propagate to the caller.
        if (intent == null) {
            return false;
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        context.sendBroadcast(intent);
        return true;
    }
}
