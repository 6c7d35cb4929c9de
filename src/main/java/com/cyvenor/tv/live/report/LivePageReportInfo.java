/*
 * Mutable page description used by the reports: page name, page id and play type, plus a random
 * identifier fixed when the object is created. clone() gives a separate copy, so a snapshot is
 * unaffected by later setter calls on the original.
 */
package com.cyvenor.tv.live.report;

import java.util.UUID;

public class LivePageReportInfo implements Cloneable{

    private String page;

    private String pageId = "";

    /**
     * Generated once per instance and exposed only through toString(); a clone shares the same
     * value because Object.clone copies every field.
     */
    private String uuid = UUID.randomUUID().toString();

    private String playType;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    @Override
    public String toString() {
        return "LivePageReportInfo{" +
                "mPage='" + page + '\'' +
                ", mPageId='" + pageId + '\'' +
                ", mUuid='" + uuid + '\'' +
                ", mPlayType='" + playType + '\'' +
                '}';
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so super.clone() returns a field-by-field copy and
            // the catch branch does not run for this class.
            o = (LivePageReportInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
