/*
 * Builds and shows the live module's dialogs: server and network errors, a category-list retry
 * prompt, membership prompts and plain tips. The error paths first resolve an error code, falling
 * back to a fixed unknown code. They then funnel into showErrorDialogInternal, which shows an
 * ErrorDialog over the current activity. The CommonDialog-based prompts share one builder pattern
 * and hide the title message when touch mode is enabled. The error and retry dialogs also post a
 * player-loading-hide event after showing.
 */
package com.cyvenor.tv.live.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.error.LoginErrorDialog;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

public class DialogHelper {

    private static final String TAG = "DialogHelper";
    /**
     * Fallback code used whenever no usable code is available.
     */
    private static final String ERROR_UNKNOWN = "2010301";
    private static final int BLACK_COLOR = com.cyvenor.tv.live.R.color.ottlive_black;

    /**
     * A null or empty code is replaced by the unknown-error code, and the dialog is shown without
     * login support and without a server url.
     */
    public static void showErrorDialog(String errorCode) {
        if (StringUtils.isStringEmpty(errorCode)) {
            errorCode = ERROR_UNKNOWN;
        }
        showErrorDialogInternal(errorCode, null, false);
    }

    /**
     * The RequestError takes precedence: when present, its type is mapped through ReportCodes and
     * the server object is ignored. The server object is used only when its own code is non-empty.
     * Otherwise, or when both are null, the unknown code is shown with no url.
     */
    public static void showNetworkError(RequestError error, ServerErrorObject serverErrorObject) {
        String errorCode = null;
        String serverUrl = null;
        if (error == null && serverErrorObject == null) {
            errorCode = ERROR_UNKNOWN;
        } else if(error != null){
            errorCode = ReportCodes.getReportCode(error.getErrorType());
            serverUrl = error.getUrl();
        } else if(!StringUtils.isStringEmpty(serverErrorObject.getErrorCode())){
            errorCode = serverErrorObject.getErrorCode();
            serverUrl = serverErrorObject.getRequestUrl();
        }else {
            errorCode = ERROR_UNKNOWN;
        }
        showErrorDialogWithCode(errorCode, serverUrl);
    }

    private static void showErrorDialogWithCode(String errorCode, String serverUrl) {
        showErrorDialogInternal(errorCode, serverUrl, false);
    }

    private static void showErrorDialogInternal(String errorCode, String serverUrl, boolean isSupportLogin) {
        // The dialog is attached to whatever activity BaseActivity reports as current, and its
        // message is looked up from the code through ErrorDialogUtils.
        ErrorDialog dialog = new ErrorDialog(BaseActivity.getCurrentActivity(), errorCode, ErrorDialogUtils.getErrorMessage(errorCode), isSupportLogin);
        dialog.setCallback(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                // do nothing
            }
        });
        // The server url reaches the dialog inside a jump object; it is null when the code came
        // from a fallback.
        ErrorDialog.ErrorJumpObject jumpObject = new ErrorDialog.ErrorJumpObject();
        jumpObject.setServerUrl(serverUrl);
        dialog.setJumpObject(jumpObject);
        dialog.show();
        Logger.i(TAG, ">>>>>>>> 异常报错弹框 ：" + errorCode);
        // Posts an event to hide the player's loading indicator after the error dialog is shown.
        LiveEventPoster.postPlayerLoadingHide();
    }

    /**
     * Touches outside do not close this dialog, but setCancelable(true) still lets the back key
     * cancel it. The listener receives the button clicks.
     */
    public static void showRetryDialog(Context context, CommonDialog.OnDialogButtonClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_prompt))
                .setContentSubMessage(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_retry_category_list))
                .setCancelOnTouchOutside(false)
                .setListener(listener);
        // With touch mode enabled, the builder's title message is hidden. The same rule applies to
        // every dialog built here.
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }
        CommonDialog dialog = builder.build();
        dialog.setCancelable(true);
        dialog.show();
        // Like the error dialog, the retry prompt posts a loading-hide event once shown.
        LiveEventPoster.postPlayerLoadingHide();
    }

    /**
     * Button clicks go to dialogListener and cancellation goes to cancelListener. Touches outside
     * do not dismiss this dialog.
     */
    public static void showVipDialog(Context context, CommonDialog.OnDialogButtonClickListener dialogListener, DialogInterface.OnCancelListener cancelListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_prompt))
                .setContentMessage(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_dear_user))
                .setContentSubMessage(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_open_a_member))
                .setListener(dialogListener)
                .setCancelOnTouchOutside(false);
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }

        CommonDialog dialog = builder.build();
        dialog.setOnCancelListener(cancelListener);
        // Passes the largest window dim amount, 1.0.
        dialog.setWindowDimAmount(1.0f);
        dialog.show();
    }

    public static void showCustomDialog(Context context, String title, CommonDialog.OnDialogButtonClickListener dialogListener, DialogInterface.OnCancelListener cancelListener) {
        // Delegates to LoginErrorDialog with the given title and a null second argument. No
        // touch-mode handling applies to this dialog.
        LoginErrorDialog dialog = new LoginErrorDialog(context, title, null, dialogListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * Does nothing when context is null. The channel name is formatted into a resource string.
     */
    public static void showVipWatchDialog(String channelName, Context context, CommonDialog.OnDialogButtonClickListener dialogListener, DialogInterface.OnCancelListener cancelListener) {
        if (context == null) {
            return;
        }
        String message = context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_vip_watch, channelName);

        int paintedTextColor = context.getResources().getColor(com.cyvenor.tv.live.R.color.ottlive_dialog_vip_color);

        SpannableString contentMessage = new SpannableString(message);
        // Colours the characters at indexes 2 through 4 of the formatted message. setSpan throws
        // if the message is shorter than 5 characters, so the resource text must keep at least
        // that length.
        contentMessage.setSpan(new ForegroundColorSpan(paintedTextColor), 2, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Uses the tips dialog type with a custom positive button text and no title name.
        CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_TIPS);
        builder.setContentMessage(contentMessage)
                .setPositiveText(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_click_ok_open))
                .setListener(dialogListener);
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }

        CommonDialog dialog = builder.build();
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * 显示错误弹窗
     *
     * @param context  上下文
     * @param content  提示内容
     * @param listener 事件监听
     */
    public static void showTipDialog(
            @NonNull Context context,
            String content,
            CommonDialog.OnDialogButtonClickListener listener) {
        // Same shape as the retry dialog, but the caller-supplied content is the main message
        // instead of a fixed sub-message.
        CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(com.cyvenor.tv.live.R.string.ottlive_dialog_prompt))
                .setContentMessage(content)
                .setCancelOnTouchOutside(false)
                .setListener(listener);
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }

        CommonDialog dialog = builder.build();
        dialog.setCancelable(true);
        dialog.show();
    }

}
