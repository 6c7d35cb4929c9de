/*
 * Callback for the screen that shows library data. It receives request failures (plain, with a
 * message, or as a server error object), the loaded config, the channel tag and each page of data
 * with its total and page counts. It is also asked for the currently selected channel tag, and
 * told to update the filter title and description and to show or hide loading.
 */
package com.cyvenor.tv.pianku.callback;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.pianku.http.bean.ChannelTagBean;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;
import com.cyvenor.tv.pianku.http.bean.PiankuDataBean;

/**
 * 片库数据回调
 *
 */
public interface PiankuDataCallback {
    void onRequestFailed(RequestError error);

    void onRequestFailedWithMessage(RequestError error, String message);

    void onServerError(ServerErrorObject errorObject);

    void onConfigLoaded(PiankuConfigBean configBean);

    void onChannelTagLoaded(ChannelTagBean tagBean);

    void onDataLoaded(PiankuDataBean data, int totalCount, int pageCount);

    ChannelTagBean getSelectedChannelTag();

    void setFilterTitle(String message);

    void hideLoading();

    void showLoading();

    void setFilterDesc(String msg);
}
