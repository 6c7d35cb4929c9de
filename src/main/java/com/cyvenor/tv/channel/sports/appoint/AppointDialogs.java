/*
 * Static helpers for the sports appointment dialogs: three fixed-text tips, a start prompt with
 * its own confirm label, and error dialogs that close the current activity. Every tip goes through
 * showTipDialog, which builds a tips-style CommonDialog with only a positive button and passes a
 * confirm click on to an optional ConfirmCallback. Network and server errors both end in
 * showErrorAndFinish, so the screen that shows them is always closed once the user leaves the
 * dialog.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

public class AppointDialogs {

    public static void showAppointSuccess(Activity activity) {
        showTip(activity, activity.getString(R.string.channel_sports_game_appoint_success), null);
    }

    public static void showCancelSuccess(Activity activity) {
        showTip(activity, activity.getString(R.string.channel_sports_game_cancel_success), null);
    }

    public static void showGameEnd(Activity activity) {
        showTip(activity, activity.getString(R.string.channel_sports_game_end), null);
    }

    public static void showStartTip(Activity activity, String gameTitle, final ConfirmCallback confirmCallback) {
        String content = activity.getString(R.string.channel_sports_game_start_tip, gameTitle);
        String positiveText = activity.getString(R.string.channel_sports_game_start_positive);
        // The resource string is formatted with the game title and then read as HTML, so any
        // markup in it is shown styled rather than as literal tags.
        showTipDialog(activity, ViewUtils.fromHtml(content), confirmCallback, positiveText);
    }

    public static void showNetworkError(Activity activity, RequestError error, String from) {
        // A request error carries no server code of its own, so its error type is mapped to a
        // report code, and that code then selects the message text.
        String code = ReportCodes.getReportCode(error.getErrorType());

        showErrorAndFinish(activity, code, ErrorDialogUtils.getErrorMessage(code), error.getUrl());
    }

    public static void showServerError(Activity activity, ServerErrorObject error) {
        showErrorAndFinish(activity, error.getErrorCode(), error.getErrorMessage(),
                error.getRequestUrl());
    }

    /**
     * A null activity shows nothing. Otherwise, pressing either button or cancelling the dialog
     * finishes the activity, so no path leaves the user on the failed screen. The request URL is
     * attached through a jump object.
     */
    public static void showErrorAndFinish(final Activity activity, String errorCode,
                                          String errorMsg, String requestUrl) {
        if (activity != null) {
            ErrorDialog dialog = new ErrorDialog(activity, errorMsg, errorCode, false);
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
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            });
            ErrorDialog.ErrorJumpObject jump = new ErrorDialog.ErrorJumpObject();
            jump.setServerUrl(requestUrl);
            dialog.setJumpObject(jump);
            dialog.show();
        }
    }

    private static void showTip(final Activity activity, final CharSequence content,
                                final ConfirmCallback confirmCallback) {
        showTipDialog(activity, content, confirmCallback, null);
    }

    private static void showTipDialog(final Activity activity, final CharSequence content,
                                      final ConfirmCallback confirmCallback, final CharSequence customPositiveString) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity,
                CommonDialog.DialogType.TYPE_TIPS);
        // Touching outside the dialog does not close it, but setCancelable(true) below still lets
        // the back key dismiss it, and that path never calls confirmCallback. The negative button
        // is hidden, which is why its handler is empty.
        builder.setDimAmount(0.6f)
                .setTitleName(activity.getString(R.string.lib_baseView_dialog_title_name))
                .setContentMessage(content)
                .setCancelOnTouchOutside(false)
                .setListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        if (confirmCallback != null) confirmCallback.onConfirm();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).setShowNegative(false);
        builder.hideTitleMessage();
        // With a null label the builder keeps its default positive text; only showStartTip
        // supplies one.
        if (customPositiveString != null) builder.setPositiveText(customPositiveString);
        CommonDialog dialog = builder.build();
        dialog.setCancelable(true);
        dialog.show();
    }
}
