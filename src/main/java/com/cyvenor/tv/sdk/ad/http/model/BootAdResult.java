/*
 * Holds one boot ad response as plain fields: an error code, the list of ad entries and two
 * integer timing values, each with a getter and setter pair. Nothing is checked or derived here,
 * so each field keeps whatever the parser or caller last set, with null for the list and zero for
 * the ints until then.
 */
package com.cyvenor.tv.sdk.ad.http.model;

import java.util.List;

/**
 * 开屏广告请求结果：err_code 200 means success. play_time is the video type and roll_time the
 * skip second the player uses for ads.
 */
public class BootAdResult {
    private int err_code;
    private List<BootAdBean> data;
    private int play_time;
    private int roll_time;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public List<BootAdBean> getData() {
        return data;
    }

    public void setData(List<BootAdBean> data) {
        this.data = data;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public int getRoll_time() {
        return roll_time;
    }

    public void setRoll_time(int roll_time) {
        this.roll_time = roll_time;
    }

    @Override
    public String toString() {
        // Only err_code and data are printed; play_time and roll_time are left out, so a logged
        // result does not show them.
        return "BootAdResult{err_code=" + err_code + ", data=" + data + '}';
    }
}
