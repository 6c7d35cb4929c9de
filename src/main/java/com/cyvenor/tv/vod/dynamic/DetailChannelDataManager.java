/*
 * Loads the modules shown on the outside play-detail page and feeds them to a
 * ChannelModuleListener, and separately fetches the member promotion entry. getChannelData reads a
 * server-side config string, parses it with parseChannelData into DetailOutChannelBean quotas,
 * then starts one ChannelPageRequest per collected vclassID. Each successful response is paired
 * with the config beans for its own id and passed to ChannelDataBuildTool.dispatchModules, whose
 * counters on those beans cap how many modules of each type reach the listener. loadVipEntry is
 * independent: it asks UserCenter for the entry and either hands it to a VipEntryCallback or
 * reports the error.
 */
package com.cyvenor.tv.vod.dynamic;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;
import com.cyvenor.tv.vod.data.channel.ChannelTitleParams;
import com.cyvenor.tv.vod.data.network.ChannelPageRequest;
import com.cyvenor.tv.vod.player.callback.ChannelModuleListener;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.vod.dynamic.data.ChannelPageBean;
import com.cyvenor.tv.vod.dynamic.data.DetailOutChannelBean;

import java.util.ArrayList;
import java.util.List;

public class DetailChannelDataManager {
    private static final String TAG = "DetailChannelDataManager";
    private static final String COLON = ":";
    private static final String SEMICOLON = ";";
    /**
     * Source tag appended to request URLs in the error reports sent from loadVipEntry.
     */
    private static String reportSource = "t";

    /**
     * Does nothing beyond logging when the config is empty or yields no beans; results arrive
     * through the listener from the request callbacks, possibly several times for one id.
     */
    public void getChannelData(final ChannelModuleListener channelModuleListener) {
        String channelDataJson = ServerSideConfigs.getOutPlayDetailChannels();
        Logger.i(TAG, "getChannelData channelDataJson : " + channelDataJson);
        final List<DetailOutChannelBean> detailOutChannelBeans = parseChannelData(channelDataJson);
        if (detailOutChannelBeans == null || detailOutChannelBeans.size() <= 0) {
            Logger.e(TAG, "getChannelData failed channelBeans is null");
            return;
        } else {
            // Collects ids so that a repeated non-empty id gets only one request even when several
            // config entries share it.
            List<String> vclassIDList = new ArrayList<>();
            String vclassId;
            for (DetailOutChannelBean detailOutChannelBean : detailOutChannelBeans) {
                if (detailOutChannelBean != null) {
                    vclassId = detailOutChannelBean.getVclassID();
                    if (StringUtils.isStringEmpty(vclassId) || !vclassIDList.contains(vclassId)) {
                        vclassIDList.add(vclassId);
                    }
                }
            }

            for (final String vclassID : vclassIDList) {
                Logger.i(TAG, "get detailOutChannelBean = " + vclassID);
                ChannelTitleParams channelTitleParams = new ChannelTitleParams();
                channelTitleParams.setVclassID(vclassID);
                // The callback captures both this id and the full bean list, so it can later pick
                // out just the beans for its own id.
                final ChannelPageRequest detailChannelDataTask = new ChannelPageRequest(new TaskCallback<ChannelPageBean>() {
                    @Override
                    public void onSuccess(final NetworkResult<ChannelPageBean> result) {
                        ChannelPageBean channelPageBean = result.getData();
                        // A missing page body or an empty module list produces no callback; only
                        // the empty-list case is logged.
                        if (channelPageBean != null && channelPageBean.getData() != null) {
                            ArrayList<ChannelModuleListBean> channelModuleListBeans = channelPageBean.getData().getModuleList();
                            if (channelModuleListBeans == null || channelModuleListBeans.size() <= 0) {
                                Logger.e(TAG, "detailChannelDataTask result errono : 200, but data is null");
                            } else {
                                // A fresh sublist per response keeps each id's modules matched
                                // against its own quotas; the bean objects themselves are shared,
                                // so addCount changes land on the parsed beans.
                                List<DetailOutChannelBean> tmpDetailOutChannelBeans = new ArrayList<>();
                                for (DetailOutChannelBean detailOutChannelBean : detailOutChannelBeans) {
                                    if (detailOutChannelBean != null) {
                                        if (vclassID.equals(detailOutChannelBean.getVclassID())) {
                                            tmpDetailOutChannelBeans.add(detailOutChannelBean);
                                        }
                                    }
                                }
                                ChannelDataBuildTool.dispatchModules(channelModuleListBeans, tmpDetailOutChannelBeans, vclassID, channelModuleListener);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError errorObject, String msg) {
                    }
                }, channelTitleParams);

                detailChannelDataTask.execute();
            }
        }
    }

    /**
     * Parses entries of the form vclassID:modelType:modelNum separated by semicolons, so
     * "12:banner:2;12:library:1" gives two beans for id 12. Returns null on an empty string.
     */
    private List<DetailOutChannelBean> parseChannelData(String channelDataJson){
        if (StringUtils.isStringEmpty(channelDataJson)) {
            Logger.e(TAG, "paseChannelData failed channelDataJson is null");
            return null;
        }

        // The length check matters for input made only of semicolons, such as ";;", which
        // String.split turns into an empty array.
        String[] channBeanString = channelDataJson.split(SEMICOLON);
        if (channBeanString == null || channBeanString.length <= 0) {
            Logger.e(TAG, "paseChannelData failed channelBeanArrayJsons format error");
            return null;
        }

        List<DetailOutChannelBean> detailOutChannelBeans = new ArrayList<DetailOutChannelBean>();
        for (int index = 0; index < channBeanString.length; index++) {
            String tmpchannBeanString = channBeanString[index];
            if (StringUtils.isStringEmpty(tmpchannBeanString)) {
                continue;
            }
            Logger.i(TAG, "paseChannelData channBeanString : " + tmpchannBeanString);
            // Entries with fewer than three colon-separated parts are skipped and parts past the
            // third are ignored, so "12:banner" adds nothing while "12:banner:2:x" is read as
            // "12:banner:2".
            String[] channModelInfos = tmpchannBeanString.split(COLON);
            if(channModelInfos == null || channModelInfos.length < 3){
                continue;
            }

            DetailOutChannelBean detailOutChannelBean = new DetailOutChannelBean();
            detailOutChannelBean.setVclassID(channModelInfos[0]);
            detailOutChannelBean.setModelType(channModelInfos[1]);
            // The count goes through VodPlayUtils.toInt and becomes the quota that dispatchModules
            // compares addCount against.
            detailOutChannelBean.setModelNum(VodPlayUtils.toInt(channModelInfos[2]));
            detailOutChannelBeans.add(detailOutChannelBean);
        }

        return detailOutChannelBeans;
    }

    /**
     * 加载会员动态入口信息
     */
    public void loadVipEntry(VipEntryCallback callback) {
        // The request carries the source main_page_vip_banner; the callback is used only when the
        // entry's error code equals the string "200".
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<VipDynamicEntryBean>() {
            @Override
            public void onSuccess(VipDynamicEntryBean vipDynamicEntryBean) {
                if (vipDynamicEntryBean == null) {
                    Logger.e(TAG, "loadPromotionDataFromServe error : vipDynamicEntryBean invaild");
                } else if("200".equals(vipDynamicEntryBean.getMgtvUserCenterErrorCode())) {
                    if (callback != null) {
                        callback.onVipEntry(vipDynamicEntryBean);
                    }
                } else {
                    Logger.e(TAG, "loadDataFromServer onSuccess code = " + vipDynamicEntryBean.getMgtvUserCenterErrorCode());
                    // For other codes the reported error combines the code, message, request URL
                    // with the report source appended, trace id and raw response.
                    String requestUrl = vipDynamicEntryBean.getReportRequestUrl();
                    requestUrl = StringUtils.appendSourceToUrl(requestUrl, reportSource);
                    ServerErrorObject errorObject = ErrorObjects.buildServerErrorWithResponse(String.valueOf(vipDynamicEntryBean.getMgtvUserCenterErrorCode())
                            , vipDynamicEntryBean.getMgtvUserCenterErrorMsg()
                            , null, requestUrl
                            , vipDynamicEntryBean.getReportTraceId()
                            , "2010204", vipDynamicEntryBean.getResponse());
                    VodReporter.getInstance().reportError("A", null, errorObject);
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                Logger.e(TAG, "loadDataFromServer onFailure errorObject StatusCode = " + (error == null ? "NUll" : error.getStatusCode()) + ", msg = " + msg);
                // A null error skips the URL rewrite but is still passed on to reportError.
                if (error != null) {
                    String requestUrl = error.getUrl();
                    requestUrl = StringUtils.appendSourceToUrl(requestUrl, reportSource);
                    error.setUrl(requestUrl);
                }
                VodReporter.getInstance().reportError("A", error, null);
            }
        }, new GetVipDynamicEntryParams.Builder()
                .source("main_page_vip_banner")
                .build());

    }

    /**
     * Receives the entry only after a successful fetch; it is never called on errors.
     */
    public interface VipEntryCallback {
        void onVipEntry(VipDynamicEntryBean vipDynamicEntryBean);
    }
}
