package com.cyvenor.tv.sdk.ad.api;

import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;

/**
 * How the boot ad ended: played out or skipped, or the user asked for the ad's page.
 */
public interface OnBootAdResultCallBack {
    void onBootAdFinished(boolean hasAd, boolean isSuccess);

    void onClickGotoVodPage(BootAdBean bean);
}
