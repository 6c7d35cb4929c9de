/*
 * Response envelope whose data is a typed Settings object with one string field, support.
 */
package com.cyvenor.tv.netconfig.bean;

/**
 * 终端设置接口的返回结构 {code, msg, data:{support}}
 */
public class TerminalSettingsModel {
    private int code;
    private String msg;
    private Settings data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Settings getData() {
        return data;
    }

    public void setData(Settings data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer model instance.
     */
    public static class Settings {
        /**
         * support is a string, not a boolean, so its values are compared as text.
         */
        private String support;

        public String getSupport() {
            return support;
        }

        public void setSupport(String support) {
            this.support = support;
        }
    }
}
