/*
 * Holds one little-gift barrage item. It lacks the gift image pa that BigGiftBarrageModel carries,
 * so an image has to come from another source, such as a GiftsBean whose gid matches p.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * 小礼物: a 头像, n 送礼人, tp 接收人, p 礼物ID, co 数量
 */
public class LittleGiftBarrageModel {
    private String a;
    private String n;
    private String tp;
    private int p;
    /**
     * An int, so it reads 0 when never set.
     */
    private int co;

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

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }
}
