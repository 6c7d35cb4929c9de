/*
 * Bean for one terminal capability entry. i and v default to 0 and useDefaultVaule to false until
 * set, so an unset bean reads as an unconfigured entry with zero values.
 */
package com.cyvenor.tv.adapter.config.net.model;

/**
 * 终端能力项：序号 i、值 v，useDefaultVaule 表示已配置
 */
public class SupportBean {
    private int i;
    private int v;
    private boolean useDefaultVaule;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public boolean getUseDefaultVaule() {
        return useDefaultVaule;
    }

    public void setUseDefaultVaule(boolean useDefaultVaule) {
        this.useDefaultVaule = useDefaultVaule;
    }
}
