/*
 * Starts a carousel cp report by setting act to cp; every other field comes from the inherited
 * common builder.
 */
package com.cyvenor.tv.sdk.reporter.player.param.cp;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Carousel cp report (play start).
 */
public class CarouselCpBuilder extends CommonParamsBuilder {

    public CarouselCpBuilder() {
        fields.put("act", "cp");
    }
}
