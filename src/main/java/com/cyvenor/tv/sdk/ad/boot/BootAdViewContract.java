/*
 * Contract for the boot ad view: key handling, showing an ad in a container either visibly or
 * silently, and releasing it.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;

/**
 * boot ad view
 */
public interface BootAdViewContract {
    boolean onKeyEvent(KeyEvent event);
    void show(BootAdBean bean, ViewGroup adContainer, Context ctx);
    void showSilently(BootAdBean bean, ViewGroup adContainer, Context ctx);
    void release();
}
