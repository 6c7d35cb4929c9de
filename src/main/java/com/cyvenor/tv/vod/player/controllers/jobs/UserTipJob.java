/*
 * Requests VIP entry data from the user center for the current video and turns each reply into the
 * job result. execute picks the entry sources by player mode: two sources in secondary mode and
 * one otherwise, each fetched with its own VipEntryCallback that carries the source. A callback
 * wraps the reply together with its source as the result, and succeeds only on the user-center
 * code "200". Other outcomes notify a JobError and, where there is detail, send a report with the
 * t parameter stripped from the URL.
 */
package com.cyvenor.tv.vod.player.controllers.jobs;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

/**
 * Load vip data from network for user.
 */
public class UserTipJob extends Job<VideoInfoDataModel, VodVipDynamicEntryModel> {
    /**
     * Query parameter that is removed from request URLs before they are reported.
     */
    private static String PARAM_KEY = "t";

    public UserTipJob(VideoInfoDataModel data, JobListener callback) {
        super("UserTipJob", data, callback);
    }

    @Override
    public void execute() {
        final VideoInfoDataModel data = getData();
        if (data == null) {
            Logger.error("UserTipJob", "UserTipJob failed : getData() is null");
            return;
        }
        // In secondary mode both sources are fetched, so two callbacks each set the result and
        // notify the listener.
        boolean enableSecondaryUi = (PlayerManager.getInstance().getMode() == PlayerManager.MODE_SECONDARY) ? true : false;
        if (enableSecondaryUi) {
            //如果是二级面板， 则展示顶部广告位或者是底部角标
            fetchVipEntry("detail_page_banner");
            fetchVipEntry("detail_page_button");
        } else {
            //其他情况为播放页Tab
            fetchVipEntry("play_page_vip_tab");
        }

    }

    /**
     * Every request carries the clip, playlist, channel and video ids from the job data, so
     * getData must still return that data when the fetch runs.
     */
    private void fetchVipEntry(String source) {
        VipEntryCallback callback = new VipEntryCallback(source);

        UserCenter.getInstance().fetchUserRelateInfo(
                callback, new GetVipDynamicEntryParams.Builder()
                        //入口来源
                        .source(source).clipId(getData().getClipId())
                        .plId(getData().getPlId()).channelId(getData().getFstlvlId())
                        .videoId(getData().getVideoId()).build());
    }

    /**
     * Remembers which source it serves so that result models from different sources can be told
     * apart.
     */
    private class VipEntryCallback implements ResultCallback<VipDynamicEntryBean> {
        private String source;

        VipEntryCallback(String source) {
            this.source = source;
        }

        @Override
        public void onSuccess(VipDynamicEntryBean vipDynamicEntryBean) {
            VodVipDynamicEntryModel model = new VodVipDynamicEntryModel();
            model.setSource(source);
            model.setBean(vipDynamicEntryBean);
            // The result is set before any check, so even a null bean or an error code leaves a
            // model with the source attached.
            setResult(model);
            if (vipDynamicEntryBean == null) {
                Logger.error("UserTipJob","loadPromotionDataFromServe error : vipDynamicEntryBean invaild");
                notifyError("2010201");
            } else {
                // The code is compared as the string "200". Anything else fails with 2010204 and
                // is reported with the server message, trace id and response.
                if ("200".equals(vipDynamicEntryBean.getMgtvUserCenterErrorCode())) {
                    notifyJobSuccess();

                } else {
                    Logger.error("UserTipJob","loadDataFromServer onSuccess code = " + vipDynamicEntryBean.getMgtvUserCenterErrorCode());
                    notifyError("2010204");
                    String requestUrl = StringUtils.removeUrlParam(vipDynamicEntryBean.getReportRequestUrl(), PARAM_KEY);
                    ServerErrorObject errorObj = ErrorObjects.buildServerErrorWithResponse(String.valueOf(vipDynamicEntryBean.getMgtvUserCenterErrorCode()), vipDynamicEntryBean.getMgtvUserCenterErrorMsg(), null,
                            requestUrl, vipDynamicEntryBean.getReportTraceId(), "2010204", vipDynamicEntryBean.getResponse());
                    VodReporter.getInstance().reportErrorWithDataModel("I", null, errorObj, getData());
                }
            }
        }

        @Override
        public void onError(RequestError errorObject, String t) {
            // A null error object is neither notified nor reported.
            if (errorObject != null){
                Logger.error("UserTipJob","loadDataFromServer onFailure errorObject StatusCode = " + errorObject.getStatusCode() + ", msg = " + t);
                notifyError(ReportCodes.getReportCode(errorObject.getErrorType()));
                errorObject.setUrl(StringUtils.removeUrlParam(errorObject.getUrl(), PARAM_KEY));
                VodReporter.getInstance().reportErrorWithDataModel("I", errorObject, null, getData());
            }
        }

        /**
         * Converts the code string to the int error and looks up its dialog message with the same
         * string.
         */
        private void notifyError(String errorCode) {
            int err = VodPlayUtils.toInt(errorCode);
            String msg = ErrorDialogUtils.getErrorMessage(errorCode);
            notifyJobFail(new JobError("UserTipJob", err, msg));
        }
    }
}
