/*
 * Receives the outcome of an overlay-permission check started through PermissionActivity.
 */
package com.cyvenor.tv.message.floatwindow.callback;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
