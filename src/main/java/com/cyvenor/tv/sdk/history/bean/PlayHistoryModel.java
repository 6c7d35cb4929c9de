/*
 * Describes one watched video, which ORMLite maps to the table tb_playhistory with one column per
 * annotated field and vid as the primary key. PlayHistoryDao writes it with createOrUpdate, so
 * saving a model whose vid is already stored replaces that row. Most accessors store and return
 * values unchanged. setWatchTime ignores negative input, and equality compares vid alone.
 */
package com.cyvenor.tv.sdk.history.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_playhistory")
public class PlayHistoryModel implements Serializable {
    /**
     * This is the primary key that createOrUpdate matches on, so the table never holds two rows
     * with the same vid.
     */
    @DatabaseField(id = true)
    private int vid;
    @DatabaseField
    private String vName;
    @DatabaseField
    private String serialno;
    @DatabaseField
    private String vImage;
    /**
     * setWatchTime never stores a negative value here, and the field starts at 0.
     */
    @DatabaseField
    private long watchTime;

    /**
     * PlayHistoryDao treats the value 1 specially: saving such a record first deletes the other
     * type-1 rows that share its pid.
     */
    @DatabaseField
    private int videoType;
    /**
     * PlayHistoryDao sorts its recent-history queries on this column, newest first.
     */
    @DatabaseField
    private long updateTime;
    /**
     * Together with videoType 1, this is the grouping key that saves use to keep one type-1 row
     * per pid.
     */
    @DatabaseField
    private int pid; // 父id
    @DatabaseField
    private int showMode;
    @DatabaseField
    private int isEnd; // 是否是最后一集
    @DatabaseField
    private String playId;
    @DatabaseField
    private long duration;
    @DatabaseField
    private String pName;
    /**
     * getRecentVideoHistory keeps only rows where this is 3.
     */
    @DatabaseField
    private int pType;// 父级类型
    @DatabaseField
    private int fstlvlType;
    @DatabaseField
    private String fstlvlName;
    @DatabaseField
    private String updateInfo;
    @DatabaseField
    private String totalNumber;
    @DatabaseField
    private String pImage;
    @DatabaseField
    private String online;

    @DatabaseField
    private int from;
    @DatabaseField
    private String vipInfo; // vip相关信息
    @DatabaseField
    private int nextVid;

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public int getFstlvlType() {
        return fstlvlType;
    }

    public void setFstlvlType(int fstlvlType) {
        this.fstlvlType = fstlvlType;
    }

    public String getVImage() {
        return vImage;
    }

    public void setVImage(String vImage) {
        this.vImage = vImage;
    }

    public int getPType() {
        return pType;
    }

    public void setPType(int pType) {
        this.pType = pType;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public long getWatchTime() {
        return watchTime;
    }

    /**
     * Negative input keeps the previous value. For example, setWatchTime(120) followed by
     * setWatchTime(-1) leaves 120.
     */
    public void setWatchTime(long watchTime) {
        if (watchTime >= 0) {
            this.watchTime = watchTime;
        }
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getFstlvlName() {
        return fstlvlName;
    }

    public void setFstlvlName(String fstlvlName) {
        this.fstlvlName = fstlvlName;
    }

    public String getPImage() {
        return pImage;
    }

    public void setPImage(String pImage) {
        this.pImage = pImage;
    }

    public int getNextVid() {
        return nextVid;
    }

    public void setNextVid(int nextVid) {
        this.nextVid = nextVid;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    /**
     * Two models are equal when their vids match, whatever their other fields hold. A
     * PlayHistoryWrapper also matches, since instanceof accepts subclasses, so List.contains and
     * remove find records by vid only.
     */
    public boolean equals(Object o){
        if(o instanceof PlayHistoryModel){
            if(this.getVid() == ((PlayHistoryModel)o).getVid()){
                return true;
            }
        }
        // A null argument or any non-model object fails the instanceof test and ends here.
        return false;
    }
}
