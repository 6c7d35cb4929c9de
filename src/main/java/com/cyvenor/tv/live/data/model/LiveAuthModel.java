/*
 * Plain holder of authorization result fields with getters and setters and no logic. Every field
 * is a String, including values that look like flags or codes, so callers compare them as text,
 * and a key missing from the input leaves its field null.
 */
package com.cyvenor.tv.live.data.model;

/**
 * 授权信息
 */

public class LiveAuthModel {
    private String url;
    /**
     * The flag-like fields isothercdn and isfree stay Strings; nothing here turns them into
     * booleans.
     */
    private String isothercdn;
    private String isfree;
    private String npuk;
    private String ticket_status;
    private String status;
    private String videoFormat;
    private String fileFormat;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsothercdn() {
        return isothercdn;
    }

    public void setIsothercdn(String isothercdn) {
        this.isothercdn = isothercdn;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getNpuk() {
        return npuk;
    }

    public void setNpuk(String npuk) {
        this.npuk = npuk;
    }

    public String getTicket_status() {
        return ticket_status;
    }

    public void setTicket_status(String ticket_status) {
        this.ticket_status = ticket_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }
}
