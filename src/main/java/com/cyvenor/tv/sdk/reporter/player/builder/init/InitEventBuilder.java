/*
 * Builds the init event: the constructor seeds act "init", setPlayIndex adds the play index, and
 * the inherited build() makes the PlayerReportParameter.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.init;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Player init event.
 */
public class InitEventBuilder extends CommonParamsBuilder {

    public InitEventBuilder() {
        fields.put("act", "init");
    }

    public InitEventBuilder setPlayIndex(String playIndex) {
        fields.put("playindex", playIndex);
        return this;
    }
}
