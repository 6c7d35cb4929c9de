/*
 * Loads the rank list and hands it to a RankDataCallback: the request returns raw text, which is
 * parsed here with fastjson as a JSON array of RankDataBean. Empty text is delivered as
 * onRankLoaded(null), a parse error becomes a ServerErrorObject from buildErrorObject, and a
 * transport failure goes to onRankRequestFailed. When a view is set, each path hides the rank
 * loading view first.
 */
package com.cyvenor.tv.pianku.presenter;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.callback.RankDataCallback;
import com.cyvenor.tv.pianku.http.bean.RankDataBean;
import com.cyvenor.tv.pianku.http.param.LimitParams;
import com.cyvenor.tv.pianku.http.request.PiankuRankRequest;

import java.util.List;

/**
 * 排行榜数据获取
 */
public class RankPresenter extends ReportPresenter {
    /**
     * May be null; the request still runs, but neither callback touches the UI then.
     */
    private RankDataCallback view;

    /**
     * 设置UI监听实例
     *
     * @param view UI监听
     */
    public void setView(RankDataCallback view) {
        this.view = view;
    }

    /**
     * 加载数据
     */
    public void loadRankData() {
        // The loading view is shown on every load, since the rank list has no pages.
        if (view != null) {
            view.showRankLoading();
        }
        PiankuRankRequest piankuRankRequest = new PiankuRankRequest(new TaskCallback<String>() {
            @Override
            public void onSuccess(NetworkResult<String> result) {
                if (view == null) {
                    return;
                }
                view.hideRankLoading();
                // A body that StringUtils treats as empty is not an error: the view gets null
                // rather than an empty list.
                if (StringUtils.isStringEmpty(result.getData())) {
                    view.onRankLoaded(null);
                } else {
                    try {
                        List<RankDataBean> rankDataBeans = JSON.parseArray(result.getData(),
                                RankDataBean.class);
                        Logger.d("RankPresenter", "rankDataBeans:" + rankDataBeans);
                        view.onRankLoaded(rankDataBeans);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("RankModule", "parse rank data error !!");
                        view.onRankServerError(buildErrorObject(result));
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.error("RankModule",
                        "get rank data fail !errorObject:" + error + ",msg:" + msg);
                if (view == null) {
                    return;
                }
                view.hideRankLoading();
                view.onRankRequestFailed(error, msg);
            }
        }, new LimitParams().combineParams());
        piankuRankRequest.execute();
    }

    /**
     * 构造错误对象
     */
    private ServerErrorObject buildErrorObject(NetworkResult<String> result) {
        // Sets its own error code and a fixed get method, unlike PiankuPresenter, which copies the
        // request method from the result.
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildErrorCode("2010205");
        builder.buildTraceId(result.getTraceId());
        builder.buildRequestUrl(result.getRequestUrl());
        builder.buildRequestMethod("get");
        builder.buildErrorMessage(AppContext.getContext().getString(R.string.lib_baseView_error_2010205));
        if (result != null) {
            builder.buildResponse(result.getResponseBody());
        }

        return builder.build();
    }
}
