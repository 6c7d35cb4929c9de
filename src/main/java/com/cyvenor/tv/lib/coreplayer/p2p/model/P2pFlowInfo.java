/*
 * Keeps running byte totals for one session: CDN download, P2P download and P2P upload, each a
 * long that starts at zero.
 */
package com.cyvenor.tv.lib.coreplayer.p2p.model;

import android.support.annotation.Keep;

/**
 * 更新流量统计信息
 */
@Keep
public class P2pFlowInfo {

    // cdn下载
    private long cdn_down_size;

    /**
     * Adds to the running total instead of replacing it, so repeated calls accumulate and a
     * negative amount lowers the total. Use setCdn_down_size to reset it.
     */
    public void addCdnDownSize(long cdnDownSize) {
        cdn_down_size += cdnDownSize;
    }

    // p2p下载
    private long p2p_down_size;

    public void addP2pDownSize(long p2pDownSize) {
        p2p_down_size += p2pDownSize;
    }

    // p2p上传
    private long p2p_upload_size;

    public long getCdn_down_size() {
        return cdn_down_size;
    }

    public void setCdn_down_size(long cdn_down_size) {
        this.cdn_down_size = cdn_down_size;
    }

    public long getP2p_down_size() {
        return p2p_down_size;
    }

    public void setP2p_down_size(long p2p_down_size) {
        this.p2p_down_size = p2p_down_size;
    }

    public long getP2p_upload_size() {
        return p2p_upload_size;
    }

    public void setP2p_upload_size(long p2p_upload_size) {
        this.p2p_upload_size = p2p_upload_size;
    }


}
