package com.cyvenor.tv.sdk.reporter.player.cdn;

/**
 * The step of the play chain a CDN F1 report is about; its value goes out as the "step" field.
 */
public enum PlayStep {
    ACCESS_CMS_ADSERVER(1),
    ACCESS_DISPATCHER(2),
    ACCESS_CACHE(3);

    private final int value;

    PlayStep(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
