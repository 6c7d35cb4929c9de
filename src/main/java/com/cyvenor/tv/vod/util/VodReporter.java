/*
 * Sends playback reports: plain events through ReportManager, fire-and-forget GET requests through
 * DispatcherRequest, and VOD and server errors through ErrorReporter. It also reports shows and
 * clicks of recommendation lists. One lazily created instance is shared, and no method keeps state
 * between calls.
 */
package com.cyvenor.tv.vod.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.params.RecClickParams;
import com.cyvenor.tv.sdk.reporter.params.RecommendShowReport;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;
import com.cyvenor.tv.vod.data.model.EPG.VideoLikeListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

import java.util.List;

public class VodReporter {
    public static VodReporter instance;

    private VodReporter() {
        // 防止外部使用new关键字生成实例
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized VodReporter getInstance() {
        if (instance == null) {
            instance = new VodReporter();
        }
        return instance;
    }

    public void reportEvent(String url, BaseParams params) {
        reportEventWithFlag(url, params, true);
    }

    /**
     * A null or empty url, or null params, drops the event. With priority the params go to
     * ReportManager.send with its third argument true; without it they go to ReportManager.get.
     */
    public void reportEventWithFlag(String url, BaseParams params, boolean priority) {
        if (StringUtils.isEmpty(url) || params == null) {
            return;
        }
        if (priority) {
            ReportManager.getInstance().send(url, params, true);
        } else {
            ReportManager.getInstance().get(url, params);
        }
    }

    /**
     * Fires one GET request and ignores the result. Both callbacks are empty, so a failure is
     * neither retried nor logged here.
     */
    public void sendGetRequest(String url, RequestParameter parameter){
        //不能为空
        if (StringUtils.isEmpty(url) || parameter == null) {
            return;
        }

        DispatcherRequest request =
                new DispatcherRequest(url, new TaskCallback() {
                    @Override
                    public void onSuccess(NetworkResult result) {
                    }

                    @Override
                    public void onFailure(RequestError error, String requestId) {
                    }
                }, parameter);
        request.execute(BaseRequest.HttpMethod.GET, false);
    }

    /**
     * Unwraps the model's data, so a null model or null data still reports the error, only without
     * a VOD error object.
     */
    public void reportErrorWithModel(String url, RequestError returnObj, ServerErrorObject serverErrorObject, VideoInfoModel model) {
        VideoInfoDataModel data = null;
        if (model != null) {
            data = model.getData();
        }
        reportErrorWithDataModel(url, returnObj, serverErrorObject, data);
    }

    /**
     * The VOD error object is built with play position 0, so it carries ct "0" and playPos
     * "0/duration".
     */
    public void reportErrorWithDataModel(String url, RequestError returnObj, ServerErrorObject serverErrorObject, VideoInfoDataModel data) {
        VodErrorObject vodError = null;
        if (data != null) {
            vodError = ErrorObjects.buildVodError(data, 0L);
        }
        reportVodError(url, returnObj, serverErrorObject, vodError);
    }

    public void reportVodError(String url, RequestError returnObj, ServerErrorObject serverErrorObject, VodErrorObject vodError) {
        ErrorReporter.getInstance().reportVodError(url, returnObj, serverErrorObject, vodError);
    }

    /**
     * Server-only error report, with no VOD error object attached.
     */
    public void reportError(String url, RequestError returnObj, ServerErrorObject serverErrorObject) {
        ErrorReporter.getInstance().reportServerError(url, returnObj, serverErrorObject);
    }

    /**
     * 批量上报url
     *
     * @param urlList
     */
    public void reportUrls(List<String> urlList) {
        // A null or empty list does nothing. Each entry goes through reportUrl, which skips empty
        // strings, so one empty entry does not stop the rest.
        if (urlList != null && urlList.size() > 0) {
            for (String url : urlList) {
                reportUrl(url);
            }
        }
    }

    /**
     * Requests the URL with no parameters through the no-argument execute and discards the
     * response.
     */
    public void reportUrl(String reportUrl) {
        //不能为空
        if (StringUtils.isEmpty(reportUrl)) {
            return;
        }

        new DispatcherRequest(reportUrl, new TaskCallback() {
            @Override
            public void onSuccess(NetworkResult result) {
            }

            @Override
            public void onFailure(RequestError error, String requestId) {
            }
        }, null).execute();

    }

    /**
     * Reports that a recommendation list was shown; a null model sends nothing. vid fills both vid
     * and cpid, and advert becomes "1" or "0". adCount and curCount are used only by getRcdata.
     */
    public void reportLikeList(VideoLikeListModel model, String vid, String cid, boolean advert, String affine, int adCount, int curCount) {
        if (null != model) {
            RecommendShowReport.Builder builder = new RecommendShowReport.Builder();
            builder.setRecver(model.getVer())
                    .setReqid(model.getReqid())
                    .setRegion("1")
                    .setRcdata(model.getRcdata(adCount, curCount))
                    .setVid(vid)
                    .setAp(advert ? "1" : "0")
                    .setCid(cid)
                    .setRctype(model.getRctype())
                    .setCpid(vid)
                    .setCpn(affine);

            ReportManager.getInstance().send("http://ott.v1.data.example/dispatcher.do", builder.build(), true);
        }
    }


    /**
     * Reports a click on one recommendation. position is zero-based on input and sent one-based:
     * position 0 is sent as pos "1" with the hit id from getCollectionIdByPos(0). The other fields
     * match reportLikeList.
     */
    public void reportLikeCollection(VideoLikeListModel model, int position, String vid, String cid,
               boolean advert, String affine, int adCount, int curCount) {
        if (null != model) {
            RecClickParams.Builder builder = new RecClickParams.Builder();
            builder.setHitid(model.getCollectionIdByPos(position))
                    .setPos(String.valueOf((position + 1)))
                    .setRecver(model.getVer())
                    .setReqid(model.getReqid())
                    .setRegion("1")
                    .setRcdata(model.getRcdata(adCount, curCount))
                    .setVid(vid)
                    .setAp(advert ? "1" : "0")
                    .setCid(cid)
                    .setRctype(model.getRctype())
                    .setCpid(vid)
                    .setCpn(affine);
            ReportManager.getInstance().send("http://ott.v1.data.example/dispatcher.do", builder.build(), true);
        }
    }
}
