/*
 * Builds the player info report: the constructor seeds act "info", setPlayState adds the play
 * state, and the inherited build() makes the PlayerReportParameter.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.info;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Player state report.
 */
public class PlayerInfoBuilder extends CommonParamsBuilder {

    public PlayerInfoBuilder() {
        fields.put("act", "info");
    }

    public PlayerInfoBuilder setPlayState(String playState) {
        fields.put("playstate", playState);
        return this;
    }
}
