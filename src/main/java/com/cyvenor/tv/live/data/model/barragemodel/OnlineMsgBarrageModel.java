/*
 * Wraps one int count, which reads as zero until setO is called.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

/**
 * 在线人数, o 为人数
 */
public class OnlineMsgBarrageModel {
    private int o;

    public int getO() {
        return o;
    }

    public void setO(int o) {
        this.o = o;
    }
}
