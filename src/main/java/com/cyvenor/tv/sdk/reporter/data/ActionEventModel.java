package com.cyvenor.tv.sdk.reporter.data;

/**
 * One user action to report: action, position and value, sent as act, pos and value.
 */
public class ActionEventModel {
    private String action;
    private String pos;
    private String value;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
