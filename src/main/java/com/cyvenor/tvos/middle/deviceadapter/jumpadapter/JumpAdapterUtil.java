/*
 * A stateless helper that checks for a handling activity before starting an intent and turns every
 * failure into false.
 */
package com.cyvenor.tvos.middle.deviceadapter.jumpadapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 启动 intent，没有可处理的页面或启动失败时返回 false
 */
public class JumpAdapterUtil {

    private static final String TAG = JumpAdapterUtil.class.getSimpleName();

    public static boolean startByIntent(Context context, Intent intent) {
        // A null context or intent returns false without logging.
        if (context == null || intent == null) {
            return false;
        }
        try {
            // Resolving first avoids ActivityNotFoundException for unknown actions and logs the
            // intent that had no target.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Log.w(TAG, "no activity for " + intent);
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startByIntent failed: " + e);
            return false;
        }
    }
}
