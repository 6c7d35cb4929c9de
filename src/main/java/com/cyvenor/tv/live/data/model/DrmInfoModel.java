/*
 * Groups the same four DRM strings that CarouselPlayInfoModel carries into one Serializable
 * object.
 */
package com.cyvenor.tv.live.data.model;

import java.io.Serializable;

/**
 * DRM 信息
 */
public class DrmInfoModel implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing a field makes older serialized copies fail to deserialize.
     */
    private String drmFlag;
    private String drmCid;
    private String drmToken;
    private String drmFirm;

    public String getDrmFlag() {
        return drmFlag;
    }

    public void setDrmFlag(String drmFlag) {
        this.drmFlag = drmFlag;
    }

    public String getDrmCid() {
        return drmCid;
    }

    public void setDrmCid(String drmCid) {
        this.drmCid = drmCid;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public String getDrmFirm() {
        return drmFirm;
    }

    public void setDrmFirm(String drmFirm) {
        this.drmFirm = drmFirm;
    }
}
