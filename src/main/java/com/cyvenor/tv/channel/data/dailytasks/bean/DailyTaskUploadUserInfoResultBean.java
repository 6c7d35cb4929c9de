/*
 * Holds the reply to saving the prize phone number. Both fields are Strings, so success is checked
 * by comparing res with the text "1"; no codes are listed here for state.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

/**
 * 提交领奖手机号(tp/userInfo/save)的结果, res 为 "1" 表示成功
 */
public class DailyTaskUploadUserInfoResultBean {
    private String res;
    private String state;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
