/*
 * Asks for the overlay permission through a short-lived activity and reports the outcome to a
 * callback held in a static field. start() saves the callback and launches the activity in a new
 * task. On API 23 and up, onCreate opens the system overlay-permission screen for this package and
 * onActivityResult checks the outcome; below API 23 the check and report happen at once. Both
 * paths finish the activity, and onDestroy clears the callback.
 */
package com.cyvenor.tv.message.floatwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.cyvenor.tv.message.floatwindow.callback.PermissionCallback;
import com.cyvenor.tv.message.floatwindow.util.PermissionUtil;

public class PermissionActivity extends Activity {

    private static PermissionCallback pendingCallback;
    /**
     * Only a result carrying this same code triggers the callback.
     */
    private final int requestCode = 756232212;

    /**
     * A second call before the first is answered replaces the stored callback.
     */
    public synchronized static void start(Context context, PermissionCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        } else {
            if (pendingCallback != null) {
                if (PermissionUtil.hasPermissionCompat(this)) {
                    pendingCallback.onPermissionGranted();
                } else {
                    pendingCallback.onPermissionDenied();
                }
            }
            finish();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode from the settings screen is ignored; the permission is checked again
        // directly.
        if (pendingCallback != null && requestCode == this.requestCode) {
            if (PermissionUtil.hasPermissionCompat(this)) {
                pendingCallback.onPermissionGranted();
            } else {
                pendingCallback.onPermissionDenied();
            }
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingCallback = null;
    }
}
