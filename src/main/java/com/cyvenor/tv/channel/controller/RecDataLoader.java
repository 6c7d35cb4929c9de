/*
 * Fetches recommendation video lists for qualifying modules of a channel data model and hands the
 * model to a RecDataCallback once every request has answered. loadModules stores the model and
 * callback, fires one ChannelRecRequest per qualifying module and records its module id in
 * pendingModuleIds; each success or failure removes that id and calls notifyIfDone. Non-empty
 * results are written into the module bean, while empty or failed ones are reported and leave the
 * bean unchanged. reset drops the callback so late responses are ignored.
 */
package com.cyvenor.tv.channel.controller;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.ChannelDataModel;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelRecDataModel;
import com.cyvenor.tv.channel.data.params.ChannelRecParams;
import com.cyvenor.tv.channel.data.request.ChannelRecRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.ServerErrorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 独立推荐区数据加载器
 */
public class RecDataLoader {
    private static final String TAG = "ChannelRecController";

    private ChannelDataModel dataModel;
    private RecDataCallback callback;
    @NonNull
    private List<String> pendingModuleIds = new ArrayList<>();

    /**
     * 对传入的频道数据中对应的模块id的独立推荐区数据进行预加载
     */
    public void loadModules(@NonNull ChannelDataModel dataModel, @NonNull String vListID , @NonNull RecDataCallback callback) {
        List<ChannelModuleListBean> moduleList = dataModel.getModuleList();
        // With no modules the callback runs at once and synchronously, and no state is stored.
        if (moduleList == null || moduleList.size() <= 0) {
            callback.onDataReady(dataModel);
            return;
        }
        int moduleListSize = moduleList.size();
        this.dataModel = dataModel;
        this.callback = callback;
        for (int i = 0; i < moduleListSize; i++) {
            ChannelModuleListBean bean = moduleList.get(i);
            // Only modules whose display value is "0" and that have a module id are requested.
            if (bean == null || !"0".equals(bean.getDisplay())
                    || StringUtils.isStringEmpty(bean.getModuleId())) {
                continue;
            }
            String moduleType = bean.getOttModuleType();
            switch (moduleType) {
                case "head1_rec":
                case "head2_rec":
                case "Horizontal_rec":
                    requestRecData(vListID, bean);
                    pendingModuleIds.add(bean.getModuleId());
                    break;
                default:
                    continue;
            }
        }
        // Fires at once when no module qualified; otherwise waits for the responses. Ids left by
        // an earlier call without reset still count.
        notifyIfDone();
    }

    /**
     * 单独对独立推荐区请求加载数据
     */
    private void requestRecData(@NonNull String vListId, @NonNull final ChannelModuleListBean bean) {
        ChannelRecParams params = new ChannelRecParams();
        params.setModuleId(bean.getModuleId());
        params.setVclassId(vListId);
        new ChannelRecRequest(new TaskCallback<ChannelRecDataModel>() {
            @Override
            public void onSuccess(NetworkResult<ChannelRecDataModel> result) {
                // After reset the callback is null, so the response is ignored and the pending
                // list is untouched.
                if (callback == null) {
                    Logger.e(TAG, "requestRecData success but fragment has destroyed!");
                } else if (result != null) {
                    pendingModuleIds.remove(bean.getModuleId());
                    // An empty video list still clears the module's pending id, but it is reported
                    // as a server error built from the response URL and content type, and the bean
                    // gets no rec data.
                    if (result.getData() == null
                            || result.getData().getVideoList() == null
                            || result.getData().getVideoList().size() <= 0) {
                        Logger.i(TAG, "requestRecData success but result or video list is null !");
                        ChannelReportController.getInstance().reportCommonError(
                                "A",
                                null,
                                ServerErrorFactory.createErrorObjectFromResponse(
                                        String.valueOf(result.getUrl()), result.getContentType(),
                                        result, "2010204"));
                    } else {
                        bean.setRecData(true);
                        bean.setVideoList(result.getData().getVideoList());
                    }

                    notifyIfDone();
                }
            }

            @Override
            public void onFailure(RequestError error, String errorMsg) {
                if (callback == null) {
                    Logger.e(TAG, "requestRecData failure and fragment has destroyed!");
                    return;
                }
                Logger.i(TAG, "requestRecData failure !msg:" + errorMsg);
                ChannelReportController.getInstance().reportCommonError(
                        "A",
                        error,
                        null);
                // A failed request also clears its id, so one failure does not block onDataReady
                // for the rest.
                pendingModuleIds.remove(bean.getModuleId());
                notifyIfDone();
            }
        }, params).execute();
    }

    /**
     * Shared by loadModules and both response paths; it passes the model given to loadModules,
     * with rec data filled into its beans.
     */
    private void notifyIfDone() {
        if (pendingModuleIds.size() == 0 && callback != null) {
            callback.onDataReady(dataModel);
        }
    }

    /**
     * 清空数据与回调
     */
    public void reset() {
        dataModel = null;
        callback = null;
        pendingModuleIds.clear();
    }

    public interface RecDataCallback {
        void onDataReady(ChannelDataModel dataModel);
    }
}
