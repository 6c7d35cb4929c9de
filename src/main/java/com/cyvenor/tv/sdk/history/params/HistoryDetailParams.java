/*
 * Copies the ids, watch position, end flag and type fields of one PlayHistoryModel into request
 * parameters, routing the model's pid into either pid or cid by its pType. combineParams sends
 * these and then the common keys.
 */
package com.cyvenor.tv.sdk.history.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;

public class HistoryDetailParams extends CommonParams {
    private int vid;
    private int pid;
    private int cid;
    private int sid;
    private long watchTime;
    private int isEnd;
    private int videoType;
    private long duration;
    private int fstlvlType;

    public HistoryDetailParams(PlayHistoryModel historyModel) {
        // A null model leaves every field at 0, so combineParams puts vid 0 and skips pid, cid and
        // sid.
        if (historyModel != null) {
            this.vid = historyModel.getVid();
            this.watchTime = historyModel.getWatchTime();
            this.isEnd = historyModel.getIsEnd();
            this.videoType = historyModel.getVideoType();
            this.duration = historyModel.getDuration();
            this.fstlvlType = historyModel.getFstlvlType();
            initPid(historyModel);
        }
    }

    /**
     * pType 2 keeps the id as pid, pType 3 stores it as cid, and any other value sets neither;
     * e.g. pType 3 with id 500 gives cid 500 and no pid key.
     */
    private void initPid(PlayHistoryModel historyModel) {
        if (historyModel.getPType() == 2) {
            this.pid = historyModel.getPid();
        } else if (historyModel.getPType() == 3) {
            this.cid = historyModel.getPid();
        }
    }

    @Override
    public RequestParameter combineParams() {
        put("vid", vid);
        if (pid != 0) {
            put("pid", pid);
        }
        if (cid != 0) {
            put("cid", cid);
        }
        if (sid != 0) {
            put("sid", sid);
        }
        put("watchTime", watchTime);
        put("isEnd", isEnd);
        put("videoType", videoType);
        put("duration", duration);
        put("fstlvlType", fstlvlType);
        return super.combineParams();
    }
}
