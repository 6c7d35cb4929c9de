/*
 * Turns the network result of a video-info request into three hooks: onVideoInfoLoaded for a
 * usable body, onRequestError with a channel error code, and onNetworkError for reporting. A body
 * is usable only when its code's string form equals "200" and its data is non-null. onRequestError
 * does nothing by default, so subclasses override it only when they need the code.
 */
package com.cyvenor.tv.channel.vod;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.loft.vod.data.model.BaseModel;
import com.cyvenor.tv.loft.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.loft.vod.util.VodErrorFactory;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

public abstract class VideoInfoCallback implements TaskCallback<BaseModel<VideoInfoModel>> {
    @Override
    public void onSuccess(NetworkResult<BaseModel<VideoInfoModel>> result) {
        if (result == null) {
            // A null result calls the network hook with no details, then reports the request error
            // with code "2010204".
            onNetworkError((RequestError) null, (ServerErrorObject) null);
            onRequestError("", "2010204");
            return;
        }
        BaseModel<VideoInfoModel> info = result.getData();
        if (info == null) {
            handleInvalidResponse(result);
        } else if (!String.valueOf(200).equals(String.valueOf(info.getCode())) || info.getData() == null) {
            handleInvalidResponse(result);
        } else {
            onVideoInfoLoaded(info.getData());
        }
    }

    @Override
    public void onFailure(RequestError error, String msg) {
        // A null error gives a null code; here the request error is reported before the network
        // error, which is the reverse of the null-result path.
        onRequestError(msg, error == null ? null : ReportCodes.getReportCode(error.getErrorType()));
        onNetworkError(error, null);
    }

    private void handleInvalidResponse(@NonNull NetworkResult<BaseModel<VideoInfoModel>> result) {
        // The result URL is passed through ChannelDataUtils.parseInt and that number is mapped to
        // a CDN code; only a non-empty mapping produces a server error object for the network
        // hook.
        String cdnErrorCode = VodErrorFactory.mapPlayerErrorCode(ChannelDataUtils.parseInt(result.getUrl()));
        if (!StringUtils.isEmpty(cdnErrorCode)) {
            ServerErrorObject errorObject = VodErrorFactory.buildErrorFromResponse(result.getUrl(), result);
            errorObject.setErrorCode(cdnErrorCode);
            onNetworkError((RequestError) null, errorObject);
        }
        // The content type is passed as content, and the code falls back to "2010204" when no CDN
        // code was mapped.
        onRequestError(result.getContentType(),
                StringUtils.isEmpty(cdnErrorCode)
                        ? "2010204" : cdnErrorCode);
    }

    public abstract void onVideoInfoLoaded(@NonNull VideoInfoModel info);

    public void onRequestError(String content, String code) {
    }

    public abstract void onNetworkError(RequestError requestError, ServerErrorObject errorObject);
}
