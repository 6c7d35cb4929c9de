/*
 * Holds one call barrage item as three strings: the same a, n and tp trio that begins each gift
 * item, without a gift ID or count.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * 打call: a 头像, n 用户名, tp 对象
 */
public class CallMsgBarrageModel {
    private String a;
    private String n;
    private String tp;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }
}
