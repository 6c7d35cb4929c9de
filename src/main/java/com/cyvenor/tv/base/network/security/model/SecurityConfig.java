/*
 * Holds a mutable enabled flag and a text value, each read and replaced only through its plain
 * getter and setter pair, with no validation.
 */
package com.cyvenor.tv.base.network.security.model;

public class SecurityConfig {
    private boolean enabled;
    private String text;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
