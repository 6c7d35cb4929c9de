/*
 * Subclasses implement only doErrorReport. Both onErrorReport overloads convert the int with
 * String.valueOf, so -3 becomes "-3", and the one-argument form passes an empty message.
 */
package com.cyvenor.nunai.hotfix.reporter;

/**
 * 把补丁加载与合成的错误码转成字符串交给doErrorReport
 */
public abstract class AHotFixErrorReport {

    public abstract void doErrorReport(String errorCode, String errorMessage);

    public void onErrorReport(int errCode) {
        doErrorReport(String.valueOf(errCode), "");
    }

    public void onErrorReport(int errCode, String errMsg) {
        doErrorReport(String.valueOf(errCode), errMsg);
    }
}
