/*
 * Holds an ad's base data: the id, the scheduled time in seconds, a fixed flag and the adstyle
 * string.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

public class BaseCommAdBean {
    /**
     * isFixed is true only when fixed equals this value; any other value, including the default 0,
     * gives false.
     */
    private final int FIXED_TRUE = 1;

    private int id, time, fixed;
    private String adstyle;

    void setTime(int time) {
        this.time = time;
    }

    void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    /**
     * 向前推5秒请求
     */
    public int getFReqTime() {
        // For example, time 12 gives 7, while time 3 clamps to 0.
        int time = this.time - 5;
        if (time < 0) {
            time = 0;
        }
        return time;
    }

    public boolean isFixed() {
        return fixed == FIXED_TRUE;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public String getAdstyle() {
        return adstyle;
    }

    public void setAdstyle(String adstyle) {
        this.adstyle = adstyle;
    }

    @Override
    public String toString() {
        return "BaseCommAdBean{" +
                "id=" + id +
                ", time=" + time +
                ", fixed=" + fixed +
                ", adstyle=" + adstyle +
                '}';
    }
}
