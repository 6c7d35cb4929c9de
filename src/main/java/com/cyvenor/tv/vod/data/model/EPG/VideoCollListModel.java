/*
 * Wraps one favorites list response as a single EPG page whose page number is always 1.
 * getDataList stamps each stored item with this page's data type and player order, numbers it by
 * position, and returns a new list holding the same objects, so each read changes the items.
 * setDataList keeps only favorites items.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表信息
 */
public class VideoCollListModel extends BaseEpgModel {
    /** 序列号 */
    private String seqid;

    private List<VideoCollItemModel> data;

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public List<VideoCollItemModel> getData() {
        return data;
    }

    public void setData(List<VideoCollItemModel> data) {
        this.data = data;
    }

    @Override
    public List<IVodEpgBaseItem> getDataList() {
        if (data == null) {
            return null;
        }

        List<IVodEpgBaseItem> list = new ArrayList<IVodEpgBaseItem>();

        for (VideoCollItemModel item : this.data) {
            item.setDataType(getDataType());
            item.setPlayerOrder(getPlayerOrder());
            // indexOf matches by equals, which this item class leaves as identity; an object
            // listed twice gets its first position both times, e.g. [a, b, a] gives indexes 0, 1,
            // 0.
            item.setIndex(data.indexOf(item));
            item.setPlayIndex(item.getIndex());
            list.add(item);
        }
        return list;
    }

    @Override
    public void setDataList(List<IVodEpgBaseItem> list) {
        // A null or empty list, or one with no favorites items, leaves data unchanged; nulls and
        // other item types are dropped, e.g. [fav, other] stores just [fav].
        if (list != null && list.size() > 0) {
            List<VideoCollItemModel> tmp = new ArrayList<VideoCollItemModel>();

            for (IVodEpgBaseItem item : list) {
                if (item != null && item instanceof VideoCollItemModel) {
                    tmp.add((VideoCollItemModel) item);
                }
            }

            if (tmp.size() > 0) {
                this.data = tmp;
            }
        }
    }

    @Override
    public int getPageNo() {
        return 1;
    }

    @Override
    public String toString() {
        return "VideoCollListModel[ hashCode: " + hashCode() + super.toString() + ", seqid : " + seqid + ", data :" + (data == null? "null ": data.toString()) + "]";
    }
}
