/*
 * Turns a channel page's module list into callbacks on a ChannelModuleListener, limited by
 * per-type quotas from the detail-page configuration. dispatchModules checks each module against
 * every config bean of the same module type, counting each emission in that bean's addCount so no
 * bean admits more than its modelNum. Ordinary modules go straight to notifyModule, while library
 * modules first go through loadChannelTag, which fetches tag data with a task and notifies only
 * once tags arrive. Server errors and request failures from the tag fetch are reported through
 * VodReporter with user identifiers attached.
 */
package com.cyvenor.tv.vod.dynamic;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.vod.dynamic.data.ChannelTagBean;
import com.cyvenor.tv.vod.dynamic.data.ChannelTagTask;
import com.cyvenor.tv.vod.dynamic.data.DetailOutChannelBean;
import com.cyvenor.tv.channel.data.bean.HomeTagDataModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.vod.data.channel.PlatformParams;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.ChannelModuleListener;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

import java.util.ArrayList;
import java.util.List;

public class ChannelDataBuildTool {

    private static final String TAG = "ChannelDataBuildTool";

    /**
     * Example: one config bean of type banner with modelNum 2 and modules banner A, B, C in that
     * order gives callbacks for A and B only, since addCount reaches 2 before C. A module matching
     * several config beans with free quota is emitted once per such bean.
     */
    public static void dispatchModules(@NonNull ArrayList<ChannelModuleListBean> channelModuleListBeans, @NonNull List<DetailOutChannelBean> detailOutChannelBean, @NonNull String vclassID, ChannelModuleListener channelModuleListener){
        String dataMode;
        for (ChannelModuleListBean channelModuleListBean : channelModuleListBeans) {
            if(channelModuleListBean == null){
                break;
            }
            String ottModuleType = channelModuleListBean.getOttModuleType();
            if(StringUtils.isStringEmpty(ottModuleType)){
                break;
            }
            for (DetailOutChannelBean channelBean : detailOutChannelBean) {
                if(channelBean == null || !ottModuleType.equals(channelBean.getModelType())
                    || channelBean.getAddCount() >= channelBean.getModelNum()){
                    continue;
                }
                // A library module uses up a quota slot as soon as the tag request is started, so
                // the slot is spent even if the fetch later fails or returns no tags.
                if("library".equals(ottModuleType)){
                    loadChannelTag(channelModuleListBean, vclassID, channelModuleListener);
                    channelBean.setAddCount(channelBean.getAddCount() + 1);
                } else {
                    dataMode = channelModuleListBean.getDataMode();
                    // Modules with data mode 5 or ott-upgc are never emitted and use no quota.
                    if("5".equals(dataMode) || "ott-upgc".equals(dataMode)){
                        continue;
                    }
                    notifyModule(channelModuleListBean, channelModuleListener);
                    channelBean.setAddCount(channelBean.getAddCount() + 1);
                }
            }
        }
    }

    /**
     * Null-tolerant listener call shared by the direct path and the tag-fetch callback.
     */
    private static void notifyModule(ChannelModuleListBean channelModuleListBean, ChannelModuleListener channelModuleListener){
        if(channelModuleListener != null){
            channelModuleListener.onChannelModuleList(channelModuleListBean);
        }
    }

    /**
     * Returns without a request when the module is null or the channel id is empty; otherwise the
     * listener is reached only from the task callback, after tags are stored on the module.
     */
    public static void loadChannelTag(ChannelModuleListBean libModel, final String vclassId, final ChannelModuleListener channelModuleListener) {
        Logger.d(TAG, "loadChannelTag channelId : " + vclassId);
        if(libModel == null || StringUtils.isStringEmpty(vclassId)){
            Logger.d(TAG, "loadChannelTag libModel is null");
            return ;
        }

        // The channel id is sent as the page type of the tag request.
        PlatformParams params = new PlatformParams();
        params.setPageType(vclassId);
        ChannelTagTask task = new ChannelTagTask(new TaskCallback<ChannelTagBean>() {

            @Override
            public void onSuccess(NetworkResult<ChannelTagBean> result) {
                if (result == null || result.getData() == null) {
                    Logger.e(TAG, "requestTagChannelListFromServer onSuccess,but result is null !!!");
                } else {
                    ChannelTagBean tagChanelBean = result.getData();
                    // Code 200 means success; a missing data model or an empty tag list then ends
                    // with a log line and no callback.
                    if (200 == tagChanelBean.getCode()) {
                        HomeTagDataModel homeTagDataModel = tagChanelBean.getData();
                        if (homeTagDataModel == null) {
                            Logger.d(TAG, "loadChannelTag HomeTagDataModel is null");
                            return;
                        }
                        List<TagModel> tagModels = homeTagDataModel.getTags();
                        if (VodPlayUtils.isListEmpty(tagModels)) {
                            Logger.d(TAG, "loadChannelTag tagModels is null");
                            return;
                        }
                        // Tags are written onto the module object that was passed in, and that
                        // same object is handed to the listener.
                        libModel.setLibTags(tagModels);
                        notifyModule(libModel, channelModuleListener);
                    } else {
                        // Any other code is turned into a server error object, given the app id,
                        // user id and token from PlayerManager when each is non-empty, and
                        // reported.
                        String code = String.valueOf(tagChanelBean.getCode());
                        String msg = tagChanelBean.getMsg();
                        ServerErrorObject errorObject = ErrorObjects.buildServerErrorFromRequest(code, msg, result, "2010204");
                        String userInfo = PlayerManager.getInstance().getAppId();
                        if (!StringUtils.isStringEmpty(userInfo)) {
                            errorObject.setFpid(userInfo);
                        }
                        String userId = PlayerManager.getInstance().getUserId();
                        if (!StringUtils.isStringEmpty(userId)) {
                            errorObject.setFpn(userId);
                        }
                        String token = PlayerManager.getInstance().getUserToken();
                        if (!StringUtils.isStringEmpty(token)) {
                            errorObject.setFpa(token);
                        }
                        VodReporter.getInstance().reportError("A", null, errorObject);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String s) {
                Logger.e(TAG, "requestTagChannelListFromServer onFailure errorObject StatusCode = " + (error == null ? "NUll" : error.getStatusCode()) + ", msg = " + s);
                // A null error is only logged; otherwise the app id, user id and token are copied
                // into the error's trace id, response header and request id fields before
                // reporting.
                if (error == null) {
                    return;
                }
                String userInfo = PlayerManager.getInstance().getAppId();
                if (!StringUtils.isStringEmpty(userInfo)) {
                    error.setTraceId(userInfo);
                }
                String userId = PlayerManager.getInstance().getUserId();
                if (!StringUtils.isStringEmpty(userId)) {
                    error.setResponseHeader(userId);
                }
                String token = PlayerManager.getInstance().getUserToken();
                if (!StringUtils.isStringEmpty(token)) {
                    error.setRequestId(token);
                }
                VodReporter.getInstance().reportError("A", error, null);
            }
        }, params);

        task.execute();
    }

}
