package com.cyvenor.tv.sdk.burrow.tvapp.callback;

/**
 * Callback delivering a boolean result.
 */
public interface FlagCallback {

    /**
     * What true means depends on the operation that calls back.
     */
    void onFlag(boolean flag);
}
