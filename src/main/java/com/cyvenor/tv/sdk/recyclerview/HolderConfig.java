package com.cyvenor.tv.sdk.recyclerview;

/**
 * What a {@link TvViewHolder} is told on every bind: whether its focus changes should be cheap
 * (a key is held down and the list is running fast).
 */
public interface HolderConfig {
    /** True while focus moves fast: delay costly focus work so a quick move can cancel it. */
    boolean isAnimated();

    /** True while focus moves fast: run focus animations with no duration. */
    boolean isAnimDisabled();

    /** True while focus moves fast: post focus work with a short delay. */
    boolean shouldDelay();
}
