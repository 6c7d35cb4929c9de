/*
 * Plain holder for four request values: video import id, TV channel, page name and page id. They
 * match the four strings useTicket puts into its request Bundle. No field is checked or defaulted,
 * so each getter returns null until its setter is called.
 */
package com.cyvenor.tv.adapter.userpay.route.model;

public class PayRequestParams {
    private String videoImportId;
    private String tvChannel;
    private String pageName;
    private String pageId;


    public String getVideoImportId() {
        return videoImportId;
    }

    public void setVideoImportId(String videoImportId) {
        this.videoImportId = videoImportId;
    }

    public String getTvChannel() {
        return tvChannel;
    }

    public void setTvChannel(String tvChannel) {
        this.tvChannel = tvChannel;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
