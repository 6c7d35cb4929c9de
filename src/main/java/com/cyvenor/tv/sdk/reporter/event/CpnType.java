/*
 * Cpn types with the integer codes that BaseReportRequest.Builder sends as the cpn field.
 */
package com.cyvenor.tv.sdk.reporter.event;

public enum CpnType {
    CPN_CHANNEL_RECOMMEND(1),
    CPN_PLAYER_PAGE(2);
    private int value;

    CpnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
