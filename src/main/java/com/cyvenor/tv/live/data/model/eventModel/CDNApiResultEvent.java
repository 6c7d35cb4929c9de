/*
 * Carries one CDN dispatch result model to receivers; the model stays null until setData runs.
 */
package com.cyvenor.tv.live.data.model.eventModel;

import com.cyvenor.tv.live.report.model.CdnApiResultModel;

/**
 * CDN 调度接口结果
 */
public class CDNApiResultEvent {
    private CdnApiResultModel data;

    public CdnApiResultModel getData() {
        return data;
    }

    public void setData(CdnApiResultModel data) {
        this.data = data;
    }
}
