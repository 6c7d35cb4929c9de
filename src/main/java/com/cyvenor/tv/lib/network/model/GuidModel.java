/*
 * Carries the guid string that NetworkInitialTools stores in ConfigManager after the guid request.
 */
package com.cyvenor.tv.lib.network.model;

/**
 * 云端分配的 guid
 */
public class GuidModel {
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
