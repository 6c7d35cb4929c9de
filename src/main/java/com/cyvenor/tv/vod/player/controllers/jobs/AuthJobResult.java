/*
 * A job error that also carries a second integer code, plus optional auth data, a quality choice
 * and a request id. The codes are fixed at construction, while the other three fields are set
 * afterwards through setters and stay null until then.
 */
package com.cyvenor.tv.vod.player.controllers.jobs;

import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.auth.AAAAuthDataModel;

/**
 * 扩展参数结果
 */

public class AuthJobResult extends JobError {
    /**
     * Second code, held apart from the base error code that is passed to the superclass.
     */
    private int code2;
    private AAAAuthDataModel authData;
    private QualityInfo quality;
    private String requestId;

    public AuthJobResult(String name, int code, String message, int code2) {
        super(name, code, message);
        this.code2 = code2;
    }

    public int getCode2() {
        return code2;
    }

    public AAAAuthDataModel getAuthData() {
        return authData;
    }

    public void setAuthData(AAAAuthDataModel authData) {
        this.authData = authData;
    }

    public QualityInfo getQuality() {
        return quality;
    }

    public void setQuality(QualityInfo quality) {
        this.quality = quality;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
