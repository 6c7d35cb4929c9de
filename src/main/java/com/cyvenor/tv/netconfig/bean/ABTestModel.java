/*
 * Holds one string, abt, with a getter and setter and no default.
 */
package com.cyvenor.tv.netconfig.bean;

/**
 * AB 实验分组
 */
public class ABTestModel {
    private String abt;

    public String getAbt() {
        return abt;
    }

    public void setAbt(String abt) {
        this.abt = abt;
    }
}
