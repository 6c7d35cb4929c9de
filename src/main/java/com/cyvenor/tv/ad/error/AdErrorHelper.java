/*
 * Static helpers for ad error handling. One shows an error dialog where both buttons and
 * cancelling all finish the given activity. The other two fill builders to produce report objects:
 * a playback error object from an ad model and play position, and a server error object from
 * request details. The methods share no state and can be called in any order.
 */
package com.cyvenor.tv.ad.error;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.parse.model.BannerAdModel;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;

public class AdErrorHelper {

    /**
     * 显示退出对话框
     */
    public static void showExitDialog(final Activity activity, String title,
                                      String subTitle) {
        // Nothing is shown for a missing activity or one that is already finishing, so no dialog
        // is built for a window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final ErrorDialog dialog = new ErrorDialog(activity, subTitle, title);
        dialog.setCallback(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveClick() {
                activity.finish();
            }

            @Override
            public void onNegativeClick() {
                activity.finish();
            }
        });

        // Cancelling, for example with the back key, also finishes the activity, so the user
        // cannot dismiss the dialog and stay on the screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                activity.finish();
            }
        });

        dialog.show();
    }

    public static VodErrorObject buildVodErrorObject(BannerAdModel adModel,
                                                     long playTime, long Duration) {
        // Stays null when the model or its base ad is missing, so callers must handle a null
        // result.
        VodErrorObject eObj = null;
        if (adModel != null && adModel.getBaseAd() != null) {
            VodErrorObject.Builder eBuilder = new VodErrorObject.Builder();
            eBuilder.buildCt(String.valueOf(playTime));
            // The same base ad id fills both ovid and vid, and pt is always "0".
            eBuilder.buildOvid(adModel.getBaseAd().getId() + "");
            // Written as played/total. For example, playTime 15 and Duration 30 give "15/30".
            eBuilder.buildPlayPos(playTime + "/" + Duration);
            eBuilder.buildPt("0");
            eBuilder.buildVid(adModel.getBaseAd().getId() + "");

            eObj = eBuilder.build();
        }
        return eObj;
    }

    public static ServerErrorObject buildServerErrorObject(String serverCode,
                                                           String serverMsg, String requestMethod, String requestUrl,
                                                           String traceId, String errorCode) {
        // Every argument goes to the builder as given, with no null or empty checks.
        ServerErrorObject.Builder eBuilder = new ServerErrorObject.Builder();
        eBuilder.buildErrorCode(errorCode);
        eBuilder.buildServerCode(serverCode);
        eBuilder.buildErrorMessage(serverMsg);
        eBuilder.buildRequestMethod(requestMethod);
        eBuilder.buildRequestUrl(requestUrl);
        eBuilder.buildTraceId(traceId);

        return eBuilder.build();
    }
}
