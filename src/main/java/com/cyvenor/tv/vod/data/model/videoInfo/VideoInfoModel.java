/*
 * Holds one video-info response: a sequence id and a nested data model on top of the fields
 * inherited from BaseModel, with a getter and setter for each of the two.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

import com.cyvenor.tv.vod.data.model.BaseModel;

public class VideoInfoModel extends BaseModel {

    private String seqid;
    private VideoInfoDataModel data;
    private long server_time;

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public VideoInfoDataModel getData() {
        return data;
    }

    public void setData(VideoInfoDataModel data) {
        this.data = data;
    }

    public VideoInfoModel() {
    }

    @Override
    public String toString() {
        // Prints a single space in place of the data part when data is null.
        return "VideoInfoModel [hashCode: " + hashCode() + ", " + super.toString() + ", sqid: " + seqid + ", data: "
                + (null == data ? " " : data.toString()) + "]";
    }
}
