/*
 * Holds one support string, null until set; no parsing happens here.
 */
package com.cyvenor.tv.adapter.config.bean;

/**
 * 终端设置
 */
public class TerminalSettingsInfo {
    private String support;

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }
}
