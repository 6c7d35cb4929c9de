/*
 * Adds only plcount; ids, the type mapping and position fields come unchanged from
 * VideoLikeItemModel.
 */
package com.cyvenor.tv.vod.data.model.EPG;

/**
 * 合集列表中的一项：在猜你喜欢项之上加合集内视频数 plcount
 */
public class VideoPLItemModel extends VideoLikeItemModel {
    private int plcount;

    public int getPlcount() {
        return plcount;
    }

    public void setPlcount(int plcount) {
        this.plcount = plcount;
    }
}
