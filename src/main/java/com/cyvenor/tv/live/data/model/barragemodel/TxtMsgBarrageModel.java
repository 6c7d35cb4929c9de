/*
 * Wraps one string, which stays null until setC is called.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * 文字弹幕, c 为内容
 */
public class TxtMsgBarrageModel {
    private String c;

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
