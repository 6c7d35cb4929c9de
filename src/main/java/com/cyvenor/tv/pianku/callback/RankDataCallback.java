/*
 * Rank-list counterpart of the data callback: it is told about request failures, server errors and
 * the loaded list of rank entries, and about showing or hiding loading.
 */
package com.cyvenor.tv.pianku.callback;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.pianku.http.bean.RankDataBean;

import java.util.List;

/**
 * 排行榜数据回调
 *
 */
public interface RankDataCallback {
    void onRankRequestFailed(RequestError error, String message);

    void onRankServerError(ServerErrorObject errorObject);

    void onRankLoaded(List<RankDataBean> dataList);

    void hideRankLoading();

    void showRankLoading();
}
