/*
 * Holds the string fields of one P2P status report. The fields are filled through setters, and
 * toReportMap flattens them into a key/value map for sending, while toString prints them for
 * logging. A field that is never set stays null and goes into the map as a null value.
 */
package com.cyvenor.tv.lib.coreplayer.p2p.model;

/**
 * P2p的上报所需字段
 */
public class P2pReportInfo {

    // 指令名称
    private String act;
    // sdk的版本
    private String sdkver;
    // 影片id
    private String vid;
    // 错误码
    private String code;
    // 播放器播放状况
    private String status;
    // 本地缓存文件
    private String freeCache;
    // p2p里面的缓存
    private String pCache;
    // 是否开启p2p
    private String openP;
    // p2p错误码
    private String pError;
    // 出错的过程
    private String detail;

    public void setAct(String act) {
        this.act = act;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFreeCache(String freeCache) {
        this.freeCache = freeCache;
    }

    public void setPCache(String pCache) {
        this.pCache = pCache;
    }

    public void setOpenP(String openP) {
        this.openP = openP;
    }

    public void setPError(String pError) {
        this.pError = pError;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Builds a new map on each call, so setter calls made later don't change a map that was
     * already returned. The bid, dm and vid entries are fixed constants rather than field values.
     * The other keys are lowercase forms of the field names, e.g. pCache is stored under "pcache".
     */
    public ReportParamMap<String, String> toReportMap() {
        ReportParamMap<String, String> map = new ReportParamMap<>();
        map.put("bid", "3.1.33");
        map.put("dm", "cyvenor.com");
        map.put("act", act);
        map.put("status", status);
        map.put("vid", "0");
        map.put("code", code);
        map.put("sdkver", sdkver);
        map.put("freecache", freeCache);
        map.put("pcache", pCache);
        map.put("openp", openP);
        map.put("perror", pError);
        map.put("detail", detail);
        return map;
    }

    @Override
    public String toString() {
        // Labels use the same lowercase keys as the report map, so a logged line can be matched
        // against the entries that were sent.
        return "P2pReportInfo{" +
                "act='" + act + '\'' +
                ", sdkver='" + sdkver + '\'' +
                ", vid='" + vid + '\'' +
                ", code='" + code + '\'' +
                ", status='" + status + '\'' +
                ", freecache='" + freeCache + '\'' +
                ", pcache='" + pCache + '\'' +
                ", openp='" + openP + '\'' +
                ", perror='" + pError + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}
