/*
 * Fetches the gift catalogue for one live id and looks up gifts in it by id. loadGifts starts a
 * GiftListRequest whose callbacks store the list and move taskState to OK or ERROR. findGift
 * checks that state first, so lookups succeed only after a completed load, and a lookup after a
 * failure triggers a fresh load.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.barragemodel.GiftModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;
import com.cyvenor.tv.live.http.parameter.GiftParameter;
import com.cyvenor.tv.live.http.request.GiftListRequest;

import java.util.List;

public class GiftHelper {
    public enum TaskState {
        TASK_ERROR,
        TASK_RUNNING,
        TASK_OK
    }

    /**
     * Null until loadGifts first runs; findGift matches none of the states then and returns null
     * without loading.
     */
    private TaskState taskState;
    private List<GiftModel> giftList;
    private String liveId;

    public GiftHelper(String liveId) {
        this.liveId = liveId;
    }

    public void loadGifts() {
        GiftParameter parameter = new GiftParameter(liveId);
        GiftListRequest request = new GiftListRequest(new BaseResponseErrorCallback<List<GiftModel>>() {
            // This onError only reports the failure and leaves taskState unchanged, unlike the
            // three-argument onError below.
            @Override
            public void onError(RequestError requestError, ServerErrorObject serverErrorObject) {
                LiveReportController.getInstance().reportCommonError(requestError, serverErrorObject);
            }

            @Override
            public void onDataReceived(List<GiftModel> model) {
                taskState = TaskState.TASK_OK;
                giftList = model;
            }

            @Override
            public void onError(int errorType, String errorMsg, String errorJsonPath) {
                Logger.log("ApiResult", "礼物库接口数据错误");
                taskState = TaskState.TASK_ERROR;
            }
        }, parameter);

        // Set before execute, so a callback that sets OK or ERROR is not overwritten afterwards.
        taskState = TaskState.TASK_RUNNING;
        request.execute();
    }

    /**
     * Returns null for an empty id, while loading, and on the call that starts a retry after a
     * failure; only after success does it search.
     */
    public GiftModel.GiftsBean findGift(String giftId) {
        if (StringUtils.isStringEmpty(giftId)) {
            return null;
        }

        GiftModel.GiftsBean ret = null;
        if (taskState == TaskState.TASK_RUNNING) {
            Logger.e("GiftHelper", "全局礼物库尚未准备好");
        } else if (taskState == TaskState.TASK_ERROR) {
            loadGifts();
            Logger.e("GiftHelper", "全局礼物库接口失败，重试");
        } else if (taskState == TaskState.TASK_OK) {
            if (giftList == null) {
                return null;
            }

            ret = findGiftById(giftId);
        }

        return ret;
    }

    /**
     * Scans the groups in order and returns the first bean whose gid equals giftId, skipping
     * groups with null or empty lists.
     */
    private GiftModel.GiftsBean findGiftById(String giftId) {
        if (giftList == null || giftList.size() <=0) {
            return null;
        }

        for (GiftModel model : giftList) {
            List<GiftModel.GiftsBean> array = model.getGifts();
            // 空分组跳过，继续查找后面的分组
            if (array == null || array.size() <= 0) {
                continue;
            }

            for (GiftModel.GiftsBean giftBean : array) {
                if (giftId.equals(giftBean.getGid())) {
                    return giftBean;
                }
            }
        }

        return null;
    }
}
