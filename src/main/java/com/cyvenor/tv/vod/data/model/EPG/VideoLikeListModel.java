/*
 * Holds a recommendation response as a single EPG page with status fields, the item list and a
 * reporting type. getDataList and setDataList behave as in the favorites list: items are stamped
 * with data type, player order and their position, and only matching items are kept on set.
 * Reporting values are also built from the items: the report type from the first item, one
 * collection ID by position, and a comma-joined run of collection IDs for a shown range.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播&推荐接口返回的直播信息列表
 */
public class VideoLikeListModel extends BaseEpgModel {
    /** 接口错误码 */
    private int err_code;

    /** 状态码 */
    private int code;

    /** 版本号 */
    private String ver;

    /** 请求唯一id */
    private String reqid;

    private String style;

    /** 请求地址 */
    private String reqUrl;

    /** 直播节目列表 */
    private List<VideoLikeItemModel> data;

    /** 数据上报 模式类型 */
    private String rctype;

    /**
     * Computed on first call and then cached: if data has items, the first item's rc type is used,
     * otherwise "". Later changes to data do not change the cached value.
     */
    public String getRctype() {
        if (rctype == null) {
            if (data != null && data.size() > 0) {
                rctype = String.valueOf(data.get(0).getRcType());
            } else {
                rctype = "";
            }
        }
        return rctype;
    }

    /**
     * 按指定位置返回collectionId
     */
    public String getCollectionIdByPos(int position) {
        // A negative or out-of-range position, or null data, returns "" rather than throwing.
        if (data != null && (position >= 0) && (data.size() > position)) {
            return String.valueOf(data.get(position).getCollection_id());
        } else {
            return "";
        }
    }

    /**
     * 得到展现数据上报参数
     * 
     * @param start 展现开始位置
     * @param end 展现结束位置
     */
    public String getRcdata(int start, int end) {
        StringBuilder sb = new StringBuilder();
        // start and end are both inclusive; start is checked against 0 and end against the size.
        // For example, start 2 and end 4 over five items with IDs 11 to 15 give "13,14,15". If the
        // check fails the result is "".
        if (data != null && (start >= 0) && (data.size() > end)) {
            for (int i = start; i <= end; i++) {
                sb.append(data.get(i).getCollection_id()).append(",");
            }
            // Removes the trailing comma left by the loop.
            int last = sb.lastIndexOf(",");
            sb = sb.deleteCharAt(last);
        }

        return sb.toString();
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public List<VideoLikeItemModel> getData() {
        return data;
    }

    public void setData(List<VideoLikeItemModel> data) {
        this.data = data;
    }

    @Override
    public List<IVodEpgBaseItem> getDataList() {
        if (data == null) {
            return null;
        }

        List<IVodEpgBaseItem> list = new ArrayList<IVodEpgBaseItem>();

        for (VideoLikeItemModel item : this.data) {
            item.setDataType(getDataType());
            item.setPlayerOrder(getPlayerOrder());
            // The index is the first position indexOf finds, so the item class's equals decides
            // it; positions start at 0.
            item.setIndex(data.indexOf(item));
            item.setPlayIndex(item.getIndex());
            list.add(item);
        }
        return list;
    }

    @Override
    public void setDataList(List<IVodEpgBaseItem> list) {
        if (list != null && list.size() > 0) {
            List<VideoLikeItemModel> tmp = new ArrayList<VideoLikeItemModel>();

            for (IVodEpgBaseItem item : list) {
                if (item != null && item instanceof VideoLikeItemModel) {
                    tmp.add((VideoLikeItemModel) item);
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
        return "VideoLikeListModel[ hashCode: " + hashCode() + ", code: " + code + ", ver: " + ver + ", reqid: " + reqid + ", style: " + style + ", reqUrl: " + reqUrl + ", data: "
                + (data == null? "null" : data.toString());
    }
}
