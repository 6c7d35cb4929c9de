/*
 * Plain bean for the paid-access details attached to a video: a range value, a preview flag, a
 * mark and a list of definition codes. The constants give named values for the video payment
 * categories and for the preview flag, while the class itself only stores the fields and formats
 * them in toString.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class VipInfoOttModel {

    /**
     * 0 免费视频
     */
    public static final int FREE_VIDEO = 0;
    /**
     * 1 vip 用户可以免费收看的视频
     */
    public static final int VIP_VIDEO = 1;
    /**
     * 2 vip 用户通过单独付费的方式收看的视频
     */
    public static final int VIP_SINGLE_VIDEO = 2;
    public static final int VIP_COUPON_VIDEO = 3;
    public static final int VIP_PAY_VIDEO = 4;
    public static final int VIP_PAY_ADVANCE_VIDEO = 5;
    /**
     * 默认值
     */
    public static final int PREVIEW_FALSE = 0;
    /**
     * 预告片
     */
    public static final int PREVIEW_TRUE = 1;

    private int p_range;
    /**
     * The setter stores any int; nothing in this class limits it to the two PREVIEW constants.
     */
    private int preview;
    private int mark;
    private List<Integer> vip_defs;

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
        // The definition list is rendered through VodPlayUtils.joinList rather than List.toString.
        return "[ vip_defs: "
                + VodPlayUtils.joinList(vip_defs)
                + ", p_range: "
                + p_range
                + ", preview: "
                + preview
                + ", mark: "
                + mark
                + " ]";
    }
}
