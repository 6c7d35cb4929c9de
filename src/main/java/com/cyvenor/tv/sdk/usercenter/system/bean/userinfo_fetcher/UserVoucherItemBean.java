/*
 * One entry of UserVoucherListBean's list. It mixes String fields with int amounts and times, and
 * a boolean addDesc. Unset ints read 0 and the boolean reads false, so those cannot be told apart
 * from real zero or false values.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import java.io.Serializable;

/**
 * 代金券条目
 */
public class UserVoucherItemBean implements Serializable {
    private String id;
    private String name;
    private int amount;
    /**
     * amount_limit is stored beside amount, and nothing here checks one against the other.
     */
    private int amount_limit;
    /**
     * begin_time and end_time are ints with no unit given here. Callers must know the unit before
     * comparing them with a clock.
     */
    private int begin_time;
    private int end_time;
    private String tips;
    private String des;
    /**
     * addDesc has the boolean getter form isAddDesc and defaults to false.
     */
    private boolean addDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount_limit() {
        return amount_limit;
    }

    public void setAmount_limit(int amount_limit) {
        this.amount_limit = amount_limit;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isAddDesc() {
        return addDesc;
    }

    public void setAddDesc(boolean addDesc) {
        this.addDesc = addDesc;
    }
}
