/*
 * Holds the history reply's code, message and data, plus two marks set on the requesting side.
 * toString prints code, msg and data but leaves out loadMore and isFilter, so a log line does not
 * show which request a reply belongs to.
 */
package com.cyvenor.tv.sdk.history.bean;

/**
 * 播放历史接口的返回：code 为 200 时成功
 */
public class PlayHistoryResponseModel {
    private int code;
    private String msg;
    private PlayHistoryDataModel data;
    // 以下两项不来自接口，由请求方标记
    private boolean loadMore;
    /**
     * An int rather than a boolean; it stays 0 until the requester sets it.
     */
    private int isFilter;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PlayHistoryDataModel getData() {
        return data;
    }

    public void setData(PlayHistoryDataModel data) {
        this.data = data;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public int getIsFilter() {
        return isFilter;
    }

    public void setIsFilter(int isFilter) {
        this.isFilter = isFilter;
    }

    @Override
    public String toString() {
        return "PlayHistoryResponseModel{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
