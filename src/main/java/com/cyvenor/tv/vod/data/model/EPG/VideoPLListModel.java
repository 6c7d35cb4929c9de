/*
 * Holds a playlist response (message, code, sequence id and playlist items) and exposes the items
 * through BaseEpgModel's generic list API. Going through getDataList or setDataList stamps each
 * item with this model's data type and player order, and with its position, which is also copied
 * into the play index. The raw getData and setData accessors skip that stamping.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播单列表数据模型
 */
public class VideoPLListModel extends BaseEpgModel {

    private static final String TAG = "VideoPLListModel";

    private String msg;
    private int code;
    private String seqid;

    private List<VideoPLItemModel> data;

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public List<VideoPLItemModel> getData() {
        return data;
    }

    public void setData(List<VideoPLItemModel> data) {
        this.data = data;
    }

    @Override
    public List<IVodEpgBaseItem> getDataList() {
        if (data != null) {
            for (VideoPLItemModel videoPLItemModel : data) {
                videoPLItemModel.setDataType(getDataType());
                videoPLItemModel.setPlayerOrder(getPlayerOrder());
                videoPLItemModel.setIndex(data.indexOf(videoPLItemModel));

                // 赋值播放列表当前播放的index
                videoPLItemModel.setPlayIndex(videoPLItemModel.getIndex());
            }
        }

        if (data == null) {
            return new ArrayList<>();
        }

        // The returned list is a new ArrayList over the same item objects, so adding to or
        // removing from it leaves data untouched.
        List<IVodEpgBaseItem> list = new ArrayList<>(data);

        return list;
    }

    @Override
    public void setDataList(List<IVodEpgBaseItem> models) {

        // Any earlier list is dropped first, so a null argument leaves data null and getDataList
        // then returns an empty list.
        data = null;
        if (models != null) {
            data = new ArrayList<VideoPLItemModel>();
            for (IVodEpgBaseItem model : models) {
                if (model instanceof VideoPLItemModel) {

                    model.setDataType(getDataType());
                    model.setPlayerOrder(getPlayerOrder());

                    // The position comes from the incoming list, skipped entries included: for [A,
                    // X, B] where only A and B are playlist items, A gets 0 and B gets 2.
                    model.setIndex(models.indexOf(model));

                    model.setPlayIndex(model.getIndex());

                    data.add((VideoPLItemModel) model);
                }
            }
        }
    }

    @Override
    public int getPageNo() {
        return 1;
    }
}
