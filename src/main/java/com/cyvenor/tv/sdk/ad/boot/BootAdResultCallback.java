/*
 * Single-method callback that takes a BootAdResult and a boolean moveUrl flag.
 */
package com.cyvenor.tv.sdk.ad.boot;

import com.cyvenor.tv.sdk.ad.http.model.BootAdResult;

public interface BootAdResultCallback {
    void onResult(BootAdResult result, boolean moveUrl);
}
