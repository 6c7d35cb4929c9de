/*
 * Base class for presenters: one shared method builds a PlaybackReport from the caller's fields
 * plus device values and sends it through ReportManager.
 */
package com.cyvenor.tv.pianku.presenter;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

/**
 * 上报的基类
 */
public abstract class ReportPresenter {

    /**
     * staytime is sent as its decimal string, hasLot maps to "1" when true and "2" when false, and
     * cid, fpos and fpa come from the DeviceInfo singleton.
     */
    public void sendReport(String cpn, String cpid, String fpn, String fpid,
                           long staytime, boolean hasLot) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn(cpn);
        builder.setCpid(cpid);
        builder.setFpn(fpn);
        builder.setFpid(fpid);
        builder.setStaytime(String.valueOf(staytime));
        builder.setCid(DeviceInfo.getInstance().getCid());
        builder.setFpos(DeviceInfo.getInstance().getFpos());
        builder.setFpa(DeviceInfo.getInstance().getFpa());
        builder.setLot(hasLot ? "1" : "2");
        ReportManager.getInstance().get("http://collector.example/dispatcher.do", builder.build());
    }
}
