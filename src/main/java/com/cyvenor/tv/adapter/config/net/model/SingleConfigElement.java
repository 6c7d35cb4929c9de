/*
 * One key/value pair from the config payload. Both parts are kept as raw strings and are null
 * until set; any parsing of the value is left to readers.
 */
package com.cyvenor.tv.adapter.config.net.model;

/**
 * 单项配置：键和值
 */
public class SingleConfigElement {
    private String configKey;
    private String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
