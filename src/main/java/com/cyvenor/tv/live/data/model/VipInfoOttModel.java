/*
 * Holds VIP info that ChannelQualityModel parses from its ottVipInfo JSON string. It includes the
 * charge type (mark), whether preview is allowed, the preview range and the list of definition
 * codes VIP users can watch. The int constants give the values mark and preview are compared with.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 二级json VIP 相关信息
 */

public class VipInfoOttModel {

    /**
     * Values for mark. An int left unset stays 0, which matches FREE_VIDEO.
     */
    public static final int VIP_VIDEO = 1;//vip影片
    public static final int VIP_SINGLE_VIDEO = 2;//单点影片
    public static final int VIP_COUPON_VIDEO = 3;//点券影片
    public static final int FREE_VIDEO = 0;//免费影片

    /**
     * Values for preview; an unset preview stays 0, which is PREVIEW_FALSE.
     */
    public static final int PREVIEW_TRUE = 1;//允许预览
    public static final int PREVIEW_FALSE = 0;//禁止预览


    /**
     * mark 为视频收费类型
     * preview 是否允许预览
     * p_range 预览范围
     * vip_defs vip可以观看的码流
     */

    private List<Integer> vip_defs;
    /**
     * No unit or limit is checked here; the value is stored as received.
     */
    private int p_range;
    private int preview;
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
