package com.cyvenor.tv.base.core.fragment;

/**
 * Holds a channel's name, index, source type and source id behind getters only; the class never
 * assigns them, so they read null or 0 unless populated from outside.
 */
public class ChannelInfo {
    private String name;
    private int index;
    private int sourceType;
    private String sourceId;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }
}
