/*
 * Wraps each play-history server call by building the parameter object, attaching a
 * PlayHistoryBaseCallback subclass and executing the request. Replies for fetch, info, heartbeat
 * and delete are published as PlayHistoryDataMessage events, with one tag per call. Each carries
 * the response on success, or a null payload with the error on failure, so consumers such as the
 * local store react without holding a callback. The add call instead triggers a new history fetch
 * through the manager singleton, whichever way it ends. The fetch uses the request's default
 * execute, while the others run as POST.
 */
package com.cyvenor.tv.sdk.history.manager;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.history.callback.PlayHistoryBaseCallback;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;
import com.cyvenor.tv.sdk.history.params.FilterParams;
import com.cyvenor.tv.sdk.history.params.HistoryDetailParams;
import com.cyvenor.tv.sdk.history.params.HistoryPageParams;
import com.cyvenor.tv.sdk.history.params.PlayIdListParams;
import com.cyvenor.tv.sdk.history.params.PlayListParams;
import com.cyvenor.tv.sdk.history.request.AddHistoryRequest;
import com.cyvenor.tv.sdk.history.request.DeleteHistoryRequest;
import com.cyvenor.tv.sdk.history.request.GetHistoryRequest;
import com.cyvenor.tv.sdk.history.request.HeartbeatRequest;
import com.cyvenor.tv.sdk.history.request.HistoryInfoRequest;

import java.util.List;

public class PlayHistoryRequester {
    PlayHistoryRequester() {
    }

    /**
     * Argument order matters here: the manager passes its isPush value as filter and 0 as isPush.
     */
    void requestHistory(int pageSize, int pageNo, long lastTime, int isPush, final int filter, final boolean loadMore) {
        HistoryPageParams params = new HistoryPageParams(pageSize, pageNo, lastTime, isPush, filter);
        GetHistoryRequest getRequest = new GetHistoryRequest(new PlayHistoryBaseCallback() {
            @Override
            public void handleResult(PlayHistoryResponseModel responseModel) {
                // responseModel is non-null here, because the base callback calls handleResult
                // only for a body with code 200. The paging flag and filter are copied onto it so
                // subscribers receive them with the data.
                responseModel.setLoadMore(loadMore);
                responseModel.setIsFilter(filter);
                postCallbackMessage("getPlayHistoryCallback", responseModel, null);
            }

            @Override
            public void handleError(RequestError error) {
                // An error posts null data under the fetch tag. The local store treats that as an
                // empty reply and clears the local history.
                postCallbackMessage("getPlayHistoryCallback", null, error);
            }

            @Override
            public String getTagName() {
                return "PlayHistoryV2GetRequest";
            }
        }, params);
        getRequest.execute();
    }

    void sendHeartbeat(PlayHistoryModel historyModel) {
        HistoryDetailParams detailParams = new HistoryDetailParams(historyModel);
        HeartbeatRequest heartRequest = new HeartbeatRequest(new PlayHistoryBaseCallback() {
            @Override
            public void handleResult(PlayHistoryResponseModel responseModel) {
                postCallbackMessage("heartBeatPlayHistoryCallback", responseModel, null);
            }

            @Override
            public void handleError(RequestError error) {
                postCallbackMessage("heartBeatPlayHistoryCallback", null, error);
            }

            @Override
            public String getTagName() {
                return "PlayHistoryV2HeartbeatRequest";
            }
        }, detailParams);
        heartRequest.execute(BaseRequest.HttpMethod.POST, false);
    }

    /**
     * Both arguments go straight into PlayListParams. The manager passes the JSON list as the
     * first argument and null as the second.
     */
    void addHistory(String str, String param) {
        PlayListParams playListParams = new PlayListParams(str, param);
        AddHistoryRequest addRequest = new AddHistoryRequest(new PlayHistoryBaseCallback() {
            @Override
            public void handleResult(PlayHistoryResponseModel responseModel) {
                // Refreshing on both success and failure means the history is reloaded after every
                // upload attempt.
                PlayHistoryManager.getInstance().refreshHistory(0, false);
            }

            @Override
            public void handleError(RequestError error) {
                PlayHistoryManager.getInstance().refreshHistory(0, false);
            }

            @Override
            public String getTagName() {
                return "PlayHistoryV2AddRequest";
            }
        }, playListParams);
        addRequest.execute(BaseRequest.HttpMethod.POST, false);
    }

    void deleteHistory(List<String> playIdList) {
        // A null or empty list returns without a request, so removing only items without a play id
        // makes no network call.
        if (playIdList == null || playIdList.size() <= 0) {
            return;
        }
        PlayIdListParams playIdParams = new PlayIdListParams(playIdList);
        DeleteHistoryRequest deleteRequest = new DeleteHistoryRequest(new PlayHistoryBaseCallback() {
            @Override
            public void handleResult(PlayHistoryResponseModel responseModel) {
                postCallbackMessage("deletePlayHistoryCallback", responseModel, null);
            }

            @Override
            public void handleError(RequestError error) {
                postCallbackMessage("deletePlayHistoryCallback", null, error);
            }

            @Override
            public String getTagName() {
                return "PlayHistoryV2DeleteRequest";
            }
        }, playIdParams);
        deleteRequest.execute(BaseRequest.HttpMethod.POST, false);
    }

    void getHistoryInfo(String json, final int filter) {
        FilterParams infoParams = new FilterParams(json, filter);
        HistoryInfoRequest infoRequest = new HistoryInfoRequest(new PlayHistoryBaseCallback() {
            @Override
            public void handleResult(PlayHistoryResponseModel responseModel) {
                // The filter is the caller's isPush value. It is copied onto the response for
                // subscribers.
                responseModel.setIsFilter(filter);
                postCallbackMessage("getHistoryInfoCallback", responseModel, null);
            }

            @Override
            public void handleError(RequestError error) {
                postCallbackMessage("getHistoryInfoCallback", null, error);
            }

            @Override
            public String getTagName() {
                return "PlayHistoryV2GetHistoryInfoRequest";
            }
        }, infoParams);
        infoRequest.execute(BaseRequest.HttpMethod.POST, false);
    }

    /**
     * Success callers fill data and leave the error null. Failure callers pass null data, and the
     * error itself is also null when the server answered with a non-200 code.
     */
    private void postCallbackMessage(String tag, Object data, RequestError errorObject) {
        PlayHistoryDataMessage message = new PlayHistoryDataMessage();
        message.setTag(tag);
        message.setData(data);
        message.setErrorObject(errorObject);
        EventBusUtils.post(message);
    }
}
