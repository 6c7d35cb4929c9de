/*
 * A plain data holder for VIP-related video info: a list of vip_defs ints, p_range, preview and
 * mark, each with a getter and setter. It also declares int constants for video kinds (free, VIP,
 * single payment, coupon) and for preview allowed or not. toString prints all four fields for
 * logging.
 */
package com.cyvenor.tv.loft.vod.data.model.videoInfo;

import com.cyvenor.tv.loft.vod.util.VodUtils;

import java.util.List;

public class VipInfoOttModel {
    /**
     * 0：免费片
     */
    public static final int FREE_VIDEO = 0;
    /**
     * 1：VIP视频
     */
    public static final int VIP_VIDEO = 1;

    /**
     * These form a 0/1 pair, and 0 is also FREE_VIDEO's value, so a raw int alone does not tell
     * which constant set it belongs to.
     */
    public static final int ALLOW_PREVIEW_NO = 0;
    public static final int ALLOW_PREVIEW_YES = 1;

    /**
     * 单点付费
     */
    public static final int VIP_SINGLE_VIDEO = 2;
    /**
     * 优惠券
     */
    public static final int VIP_COUPON_VIDEO = 3;

    /**
     * Field and accessor names keep their underscores, so bean-style mapping sees the properties
     * as vip_defs and p_range exactly.
     */
    private List<Integer> vip_defs;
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

    @Override
    public String toString() {
        return "[ vip_defs: " + VodUtils.listToString(vip_defs) +
                ", p_range: " + p_range +
                ", preview: " + preview +
                ", mark: " +  mark +
                " ]";
    }
}
