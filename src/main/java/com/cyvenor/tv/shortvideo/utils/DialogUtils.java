/*
 * Shows the short-video module's dialogs. There is an error dialog keyed by an error code, a
 * membership prompt built from string resources, and a login-style prompt with a caller-supplied
 * title. The error dialog attaches itself to the current activity. The other two use the caller's
 * context and send button clicks and cancels to the caller's listeners.
 */
package com.cyvenor.tv.shortvideo.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.error.LoginErrorDialog;
import com.cyvenor.tv.shortvideo.R;

public class DialogUtils {
    public static void showErrorDialog(String errorCode) {
        // A null or empty code is replaced by a fixed default code, so
        // ErrorDialogUtils.getErrorMessage always gets a code to look up.
        errorCode = StringUtils.isEmpty(errorCode) ? "2010301" :
                errorCode;
        showErrorReport(errorCode, null);
    }


    private static void showErrorReport(final String errcode, String serverupl) {
        // The dialog is built on BaseActivity.getCurrentActivity() rather than on a passed
        // context, and its message text comes from ErrorDialogUtils for the same code.
        ErrorDialog errorDialog = new ErrorDialog(BaseActivity.getCurrentActivity(), errcode,
                ErrorDialogUtils.getErrorMessage(errcode), false);
        ErrorDialog.ErrorJumpObject jumpObj = new ErrorDialog.ErrorJumpObject();
        // The jump object carries serverupl, which showErrorDialog always passes as null.
        jumpObj.setServerUrl(serverupl);
        errorDialog.setJumpObject(jumpObj);
        errorDialog.show();
        // The log entry is written after show(), so it records every code that was displayed,
        // including the default.
        Logger.error("ShortVideoDialogUtil", "异常报错弹框 ：" + errcode);
    }


    /**
     * Touching outside does not dismiss the dialog, and a cancel goes to cancelListener. The title
     * message is hidden when FeatureFlags.isTouchModeEnabled() is on.
     */
    public static void showMemberDialog(Context context,
            CommonDialog.OnDialogButtonClickListener buttonListener,
            DialogInterface.OnCancelListener cancelListener) {
        CommonDialog.Builder builder =
                new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);
        builder.setTitleName(context.getString(R.string.short_video_dialog_prompt))
                .setContentMessage(context.getString(R.string.short_video_dialog_dear_user))
                .setContentSubMessage(
                        context.getString(R.string.short_video_dialog_open_a_member))
                .setListener(buttonListener).setCancelOnTouchOutside(false);
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }
        CommonDialog.Builder dialog = builder;
        CommonDialog shortVideoMemberDialog = dialog.build();
        // The cancel listener goes on the built dialog, not on the builder, so it has to be set
        // between build() and show().
        shortVideoMemberDialog.setOnCancelListener(cancelListener);
        shortVideoMemberDialog.show();

    }

    public static void showPromptDialog(Context context, String title,
            CommonDialog.OnDialogButtonClickListener buttonListener,
            DialogInterface.OnCancelListener cancelListener) {
        // The title is shown, the second argument is null, and button clicks go to buttonListener.
        LoginErrorDialog errorDialog =
                new LoginErrorDialog(context, title, null, buttonListener);
        // The cancel listener is set before show(), so a cancel during the first display is still
        // delivered.
        errorDialog.setOnCancelListener(cancelListener);
        errorDialog.show();
    }

}
