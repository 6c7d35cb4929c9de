/*
 * Shows the exit dialog and fills it with the first recommended item from QuitDetainmentRequest.
 * showExitDialog shows the dialog, then starts the request, then reports a page view with duration
 * 0. The request callback stores the item's uri and id in fields that the dialog's action listener
 * reads later, so a jump can only work once a successful response has arrived. A null result, a
 * failed request or a non-success response makes the dialog show its default background.
 */
package com.cyvenor.tv.channel.controller;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.common.AppExitUtils;
import com.cyvenor.tv.channel.data.bean.RecommendContentDatas;
import com.cyvenor.tv.channel.data.bean.RecommendModel;
import com.cyvenor.tv.channel.data.request.QuitDetainmentRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.ServerErrorFactory;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;
import com.cyvenor.tv.sdk.ExitRecommendDialog;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;

import java.util.List;

public class ExitRecommendController {

    /**
     * Null until a successful response with content arrives; then it holds the uri of the first
     * item.
     */
    private String jumpUrl;
    private String recommendId;
    /**
     * Only the first content item is kept. It stays set across calls on the same instance.
     */
    private RecommendContentDatas recommendContent;

    /**
     * 展示弹窗
     */
    public void showExitDialog(final Context context) {
        ExitRecommendDialog exitRecommendDialog = new ExitRecommendDialog(context);
        // The listener reads jumpUrl when an action happens, not when the dialog is created, so it
        // sees the value from the latest response.
        exitRecommendDialog.setListener(new ExitRecommendDialog.ExitListener() {
            @Override
            public void onAction(int type, long duration) {

                // 3: 跳转推荐内容，1: 退出应用
                if (type == 3) {
                    ChannelReportController.getInstance().reportEventWithExtra("0", jumpUrl);
                    // Returning here also skips the reportExitDialogPV call below for this action.
                    if (StringUtils.isEmpty(jumpUrl)) {
                        return;
                    }
                    UriJumper.jump(Uri.parse(jumpUrl));
                } else if (type == 1) {
                    ChannelReportController.getInstance().reportEventWithExtra("2", jumpUrl);
                    AppExitUtils.exitApp(context);
                } else if (type == 2) {
                    ChannelReportController.getInstance().reportEventWithExtra("1", jumpUrl);
                }

                // Reached for types 1 and 2, for any other type, and for type 3 when a uri is
                // present.
                ChannelReportController.getInstance().reportExitDialogPV(duration);
            }
        });
        exitRecommendDialog.show();

        // The fetch starts after show(), so showRecommendData can draw unless the dialog was
        // closed before the response came.
        fetchRecommend(exitRecommendDialog);

        ChannelReportController.getInstance().reportExitDialogPV(0);
    }

    /**
     * 获取推荐
     */
    private void fetchRecommend(final @NonNull ExitRecommendDialog exitRecommendDialog) {
        new QuitDetainmentRequest(new TaskCallback<RecommendModel>() {
            @Override
            public void onSuccess(NetworkResult<RecommendModel> result) {
                // A null result reports an error and falls back to the default background.
                if (result == null) {
                    ChannelReportController.getInstance().reportCommonError("Q1", null, null);
                    exitRecommendDialog.showDefaultBackground();
                } else if (String.valueOf(0).equals(result.getUrl()) && result.getData() != null) {
                    List<RecommendContentDatas> contentDatas = result.getData().getContentDatas();
                    if (contentDatas != null && contentDatas.size() > 0) {
                        // An empty or null list leaves recommendContent unchanged, so an item from
                        // an earlier call on this instance can still be used.
                        recommendContent = contentDatas.get(0);
                    }
                    if (recommendContent != null) {
                        jumpUrl = recommendContent.getUri();
                        recommendId = recommendContent.getDataId();
                    }
                    showRecommendData(exitRecommendDialog);
                    Logger.d("AppExitController", "get recommendUrl success ! mRecommendId:" + recommendId
                            + ",mJumpUrl:" + jumpUrl);
                } else {
                    // Any other response is turned into a server error object from its code and
                    // content type before falling back to the default background.
                    ServerErrorFactory.createErrorObjectFromResponse(String.valueOf(result.getUrl()),
                            result.getContentType(), result, "2010204");

                    Logger.i("AppExitController", "server error : " + result.getContentType());
                    exitRecommendDialog.showDefaultBackground();
                }
            }

            @Override
            public void onFailure(RequestError error, String reason) {
                ChannelReportController.getInstance().reportCommonError("A", error, null);
                Logger.i("AppExitController", "onFailure : " + reason);
                exitRecommendDialog.showDefaultBackground();
            }
        }, new MgtvParameterWrapper()).execute();
    }

    /**
     * 展示推荐
     */
    private void showRecommendData(@NonNull ExitRecommendDialog exitRecommendDialog) {
        // If the dialog was dismissed before the response arrived, nothing is drawn.
        if (!exitRecommendDialog.isShowing()) {
            return;
        }
        String imageUrl = null;
        String recommendText = null;
        if (recommendContent != null) {
            // Imgurl1 is preferred, and Imgurl2 is used when it is empty. recommendText is used
            // only in the log line.
            imageUrl = StringUtils.isEmpty(recommendContent.getImgurl1()) ? recommendContent.getImgurl2()
                    : recommendContent.getImgurl1();
            recommendText = recommendContent.getVideoSubTitle();
        }
        Logger.i("AppExitController",
                "showRecommendData , imageUrl :" + imageUrl + ",recommendText:" + recommendText);
        if (StringUtils.isEmpty(imageUrl)) {
            exitRecommendDialog.showDefaultBackground();
        } else {
            exitRecommendDialog.loadRecommendImage(imageUrl);
            // The recommendation id is reported only when an image is actually loaded.
            ChannelReportController.getInstance().reportEvent(recommendId);
        }
    }

}
