/*
 * Holds the VIP part of a video record: a list of ints plus range, preview and mark values,
 * exposed through plain getters and setters. The int constants give named values, but nothing in
 * this class checks the fields against them.
 */
package com.cyvenor.tv.shortvideo.data.model;

import java.util.List;

public class VipInfoOttModel {

    public static final int PREVIEW_FALSE = 0;
    public static final int PREVIEW_TRUE = 1;

    public static final int FREE_VIDEO = 0;
    public static final int VIP_VIDEO = 1;
    public static final int VIP_SINGLE_VIDEO = 2;
    public static final int VIP_COUPON_VIDEO = 3;

    /**
     * Getter and setter pass this list through by reference.
     */
    private List<Integer> vip_defs;
    private int p_range;
    /**
     * Defaults to 0, which matches PREVIEW_FALSE.
     */
    private int preview;
    /**
     * Defaults to 0, which matches FREE_VIDEO.
     */
    private int mark;


    public List<Integer> getVip_defs() {
        return vip_defs;
    }

    public void setVip_defs(List<Integer> vip_defs) {
        this.vip_defs = vip_defs;
    }

    public int getP_range() {
        return p_range;
    }

    public void setP_range(int p_range) {
        this.p_range = p_range;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
