/*
 * Requests a recommended activity entry and passes it to one registered RecommendCallback, keeping
 * both the current result and the one before it. requestRecommend clears loaded. Every response or
 * failure then sets loaded, moves currentData into previousData, stores the new value and calls
 * onRecommendChanged. setCallback replays state to a newly set callback: the previous result while
 * a request is pending, or the current one once it has finished. reset clears the callback and
 * both results.
 */
package com.cyvenor.tv.channel.data.provider;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.bean.RecommendContentDatas;
import com.cyvenor.tv.channel.data.bean.RecommendModel;
import com.cyvenor.tv.channel.data.request.ActivityEnterRequest;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.channel.report.ServerErrorFactory;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

import java.util.List;

public class RecommendProvider {
    private static RecommendProvider instance;

    private RecommendCallback callback;
    /**
     * The value currentData held before the latest response; it is read only by setCallback while
     * loaded is false.
     */
    private RecommendContentDatas previousData;
    private RecommendContentDatas currentData;
    /**
     * False from requestRecommend or reset until that request's response or failure arrives.
     */
    private boolean loaded;

    private RecommendProvider() {
    }

    public static RecommendProvider getInstance() {
        if (instance == null) {
            instance = new RecommendProvider();
        }
        return instance;
    }

    public void setCallback(RecommendCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        if (loaded) {
            // After a finished request, the callback gets onRecommendLoaded(null), followed by the
            // current value through onRecommendChanged.
            this.callback.onRecommendLoaded(null);
            this.callback.onRecommendChanged(currentData);
        } else {
            this.callback.onRecommendLoaded(previousData);
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public void requestRecommend() {
        loaded = false;
        new ActivityEnterRequest(new TaskCallback<RecommendModel>() {
            @Override
            public void onSuccess(NetworkResult<RecommendModel> modelResult) {
                loaded = true;
                previousData = currentData;
                if (modelResult == null) {
                    // A null result is reported with code "Q1" and treated as no recommendation.
                    ErrorReporter.getInstance().reportServerError("Q1", null, null);
                    currentData = null;
                    if (callback != null) {
                        callback.onRecommendChanged(null);
                    }
                    return;
                }
                String url = modelResult.getUrl();
                // getUrl() must equal "0" and data must be present; otherwise the recommendation
                // is cleared and the callback gets null.
                if (!String.valueOf(0).equals(url)
                        || modelResult.getData() == null) {
                    ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(modelResult.getUrl()), modelResult.getContentType(),
                            modelResult, "2010204");
                    Logger.i("ChannelModule",
                            "requestHotActivityData server error : " + modelResult.getContentType());
                    currentData = null;
                    if (callback != null) {
                        callback.onRecommendChanged(null);
                    }
                    return;
                }
                List<RecommendContentDatas> recommendContentDataList = modelResult.getData().getContentDatas();
                // Only the first entry of a non-empty list is used. With a null or empty list,
                // currentData is not replaced, so the callback gets the earlier value again.
                if (recommendContentDataList != null && recommendContentDataList.size() > 0) {
                    currentData = recommendContentDataList.get(0);
                }
                if (callback != null) {
                    callback.onRecommendChanged(currentData);
                }
            }

            @Override
            public void onFailure(RequestError networkError, String msg) {
                ErrorReporter.getInstance().reportServerError("A", networkError, null);
                Logger.w("ChannelModule", "requestHotActivityData onFailure : " + msg);
                loaded = true;
                previousData = currentData;
                // A failure clears the current value just as an error response does.
                currentData = null;
                if (callback != null) {
                    callback.onRecommendChanged(null);
                }
            }
        }, new MgtvParameterWrapper()).execute();
    }

    public void reset() {
        clearCallback();
        loaded = false;
        previousData = null;
        currentData = null;
    }

    public interface RecommendCallback {
        void onRecommendLoaded(RecommendContentDatas contentDatas);
        void onRecommendChanged(RecommendContentDatas contentDatas);
    }

}
