package com.cyvenor.tv.sdk.ad.api;

/**
 * Events of the boot ad. COMPLETED carries the end reason (an Integer), CLICK_UP_KEY the
 * BootAdBean whose page the user asked for.
 */
public enum BootAdEventType {
    EVENT_TYPE_BOOT_AD_COMPLETED,
    EVENT_TYPE_BOOT_AD_CLICK_UP_KEY
}
