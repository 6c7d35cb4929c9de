/*
 * Holds a page of HitDoc results with an int total. totalHits is stored apart from hitDocs, so it
 * need not equal the list's size.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.util.List;

/**
 * 片库结果的一页（rider/tag-data、rider/list/ott）
 */
public class PiankuDataBean {

    private int totalHits;

    private List<HitDoc> hitDocs;

    public int getTotalHits() {
        return totalHits;
    }

    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }

    public List<HitDoc> getHitDocs() {
        return hitDocs;
    }

    public void setHitDocs(List<HitDoc> hitDocs) {
        this.hitDocs = hitDocs;
    }
}
