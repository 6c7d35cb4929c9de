/*
 * Wraps a paged video list response whose rows, page number, page size, total and extra count live
 * in a nested data object. Size and paging queries delegate to that object and fall back to
 * defaults when it is null. getDataList returns the rows in a new list without changing them.
 * setDataListWhenPageLoad stamps each row with data type, player order and a play index counted
 * across pages, then replaces the rows.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import com.cyvenor.tv.base.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/** 视频信息 */
public class VideoListModel extends BaseEpgModel {

    private static final String TAG = "VideoListModel";
    /** 剧集类型EPG数据 */
    private VideoListDataModel data;

    private String seqid;

    public VideoListDataModel getData() {
        return data;
    }

    public void setData(VideoListDataModel data) {
        this.data = data;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    @Override
    public List<IVodEpgBaseItem> getDataList() {
        // No data object or no rows gives null, not an empty list.
        if (data == null || data.getRows() == null) {
            return null;
        }

        List<IVodEpgBaseItem> list = new ArrayList<IVodEpgBaseItem>();

        list.addAll(data.getRows());

        return list;
    }

    @Override
    public void setDataList(List<IVodEpgBaseItem> list) {
        if (list != null && list.size() > 0) {
            List<VideoListItemModel> tmp = new ArrayList<VideoListItemModel>();

            for (IVodEpgBaseItem item : list) {
                if (item != null && item instanceof VideoListItemModel) {
                    tmp.add((VideoListItemModel) item);
                }
            }

            if (tmp.size() > 0) {
                // Requires data to be set already, since the rows are written into it.
                this.data.setRows(tmp);
            }
        }
    }

    @Override
    public int getPageNo() {
        // Page number falls back to 1 when there is no data, which makes the page offset 0.
        return (data != null) ? data.getPageNo() : 1;
    }

    @Override
    public int getPageSize() {
        return (data != null) ? data.getPageSize() : 0;
    }

    @Override
    public int getTotalSize() {
        //视频列表的总数记录在data.total里面
        return (data != null) ? data.getTotal() : 0;
    }

    /**
     * 获取额外推荐视频的个数
     * @return 个数
     */
    @Override
    public int getExtraCount() {
        return (data != null) ? data.getExtraCount() : 0;
    }

    @Override
    public String toString() {
        return "VideoListModel[ hashCode: " + hashCode() + super.toString() + ", seqid: " + seqid + ", data: " + ((data == null) ?
                "" : data.toString());
    }

    /**
     * 分页加载时按页设置每项的播放序号
     */
    public void setDataListWhenPageLoad(List<IVodEpgBaseItem> list) {
        if (list != null && list.size() > 0) {
            List<VideoListItemModel> tmp = new ArrayList<VideoListItemModel>();

            for (IVodEpgBaseItem item : list) {
                if (item != null && item instanceof VideoListItemModel) {
                    VideoListItemModel model = (VideoListItemModel) item;
                    model.setDataType(getDataType());
                    model.setPlayerOrder(getPlayerOrder());
                    int pageRealIndex = getCurrentPageRealIndex();
                    // The play index is the item's position in the incoming list plus the page
                    // offset; on page 3 with 20 rows per page the offset is 40, so the first row
                    // gets 40.
                    model.setPlayIndex(list.indexOf(item) + pageRealIndex);
                    tmp.add(model);
                }
            }

            if (tmp.size() > 0) {
                this.data.setRows(tmp);
            }
        }
    }

    /** 当前页的真实索引  比如 当前是第一页，则第一页有10条数据，那么此时的实际index就是0*/
    private int getCurrentPageRealIndex() {
        int pageNo = getPageNo();
        // A page number of 0 or below is logged and treated as page 1, giving offset 0.
        if (pageNo <= 0) {
            Logger.e(TAG, "getPageNo failed:" + pageNo);
            pageNo = 1;
        }
        // Offset is (pageNo - 1) × page size, with the size taken from the data object; page 2
        // with 10 rows gives 10.
        return (pageNo - 1) * getPageSize();
    }
}
