/*
 * Data holder for a recommendation response: status codes, version, request id, style, a
 * recommendation flag and the list of recommended items. Fields are filled and read only through
 * the paired getters and setters, with no checks.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.channel.data.bean.ChannelReCommendItemModel;
import java.util.List;

public class ChannelRecommendBean {

    /**
     * Explicitly starts at 0, the same as Java's default for the other int fields, so an absent
     * err_code reads as 0.
     */
    private int err_code = 0;
    private int code;
    private String ver;
    private String reqid;
    private String style;
    private int isrec;
    private List<ChannelReCommendItemModel> data;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getCode() {
        return code;
    }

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

    public int getIsrec() {
        return isrec;
    }

    public void setIsrec(int isrec) {
        this.isrec = isrec;
    }

    public List<ChannelReCommendItemModel> getData() {
        return data;
    }

    public void setData(List<ChannelReCommendItemModel> data) {
        this.data = data;
    }
}
