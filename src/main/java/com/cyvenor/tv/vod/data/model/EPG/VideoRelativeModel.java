/*
 * Wraps a related-videos response, a sequence id plus a list of video list items, behind
 * BaseEpgModel's generic list API. getDataList stamps each item with this model's data type,
 * player order, position and a matching play index before handing back a new list. setDataList
 * only filters incoming entries down to video list items and does not stamp them.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import java.util.ArrayList;
import java.util.List;

/************************************************
 * 相关视频列表对象
 */
public class VideoRelativeModel extends BaseEpgModel {

    private String seqid;

    private List<VideoListItemModel> data;

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public List<VideoListItemModel> getData() {
        return data;
    }

    public void setData(List<VideoListItemModel> data) {
        this.data = data;
    }

    @Override
    public List<IVodEpgBaseItem> getDataList() {
        if (data == null) {
            // A missing list yields null here rather than an empty list, so callers must handle
            // null.
            return null;
        }

        List<IVodEpgBaseItem> list = new ArrayList<>();

        for (VideoListItemModel videoListItemModel : data) {
            videoListItemModel.setDataType(getDataType());
            videoListItemModel.setPlayerOrder(getPlayerOrder());

            videoListItemModel.setIndex(data.indexOf(videoListItemModel));

            // 赋值播放列表当前播放的index
            videoListItemModel.setPlayIndex(videoListItemModel.getIndex());

            list.add(videoListItemModel);
        }

        return list;
    }

    @Override
    public void setDataList(List<IVodEpgBaseItem> models) {
        // data is replaced only when at least one non-null video list item survives the filter; a
        // null, empty or fully filtered input keeps the previous list.
        List<VideoListItemModel> itemList = null;
        if (models != null && models.size() > 0) {

            itemList = new ArrayList<>();

            for (IVodEpgBaseItem model : models) {
                if (model != null) {
                    if (model instanceof VideoListItemModel) {
                        itemList.add((VideoListItemModel) model);
                    }
                }
            }

            if (itemList.size() > 0) {
                data = itemList;
            }
        }
    }

    @Override
    public int getPageNo() {
        return 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VideoRelativeModel[ hashCode: ").append(hashCode())
                .append(super.toString())
                .append(", seqid: ").append(seqid)
                .append(", data: ").append(data);
        return sb.toString();
    }
}
