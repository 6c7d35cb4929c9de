/*
 * Plain holder for a recommendation response: two status codes, a version, request id and style
 * string, a recommendation flag kept as an int, and the list of recommended items.
 */
package com.cyvenor.tv.channel.data.bean;

import java.util.List;

public class ChannelRecommendBean {
    private int err_code;
    private int code;
    private String ver;
    private String reqid;
    private String style;
    /**
     * Numeric flag rather than boolean; its values are not interpreted in this class.
     */
    private int isrec;
    /**
     * Stays null until setData, so readers must handle a null list.
     */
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
