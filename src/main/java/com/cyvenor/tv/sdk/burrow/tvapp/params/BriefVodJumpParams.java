/*
 * Carries the ids needed to open the brief player; they can be set one by one or read together
 * from a URI query by buildByUri.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import android.net.Uri;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 简版播放器跳转参数，由外部唤起的 vod/player uri 的 query 填充
 */
public class BriefVodJumpParams extends PageJumpParams {

    private String partId;
    private String clipId;
    private String pllid;
    private String type;

    /**
     * 从uri的query读取 partId、clipId、pllid、type 与 from，缺少的键保持为空
     */
    public void buildByUri(Uri uri) {
        // A null uri leaves every field, including from, untouched.
        if (uri == null) {
            return;
        }
        // Each read overwrites its field, so a key missing from the query resets that field to
        // null even if a setter filled it earlier; an opaque uri makes getQueryParameter throw
        // UnsupportedOperationException.
        partId = uri.getQueryParameter("partId");
        clipId = uri.getQueryParameter("clipId");
        pllid = uri.getQueryParameter("pllid");
        type = uri.getQueryParameter("type");
        // from is kept by the parent class, so it goes through the inherited setter.
        setFrom(uri.getQueryParameter("from"));
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getPllid() {
        return pllid;
    }

    public void setPllid(String pllid) {
        this.pllid = pllid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
