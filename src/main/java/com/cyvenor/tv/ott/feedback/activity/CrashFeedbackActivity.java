/*
 * Shows a crash notice dialog whose message is filled with the app label and the MAC address, and
 * lets the user either upload a feedback log or close. onCreate loads the strings first, then
 * binds the loading view, then shows the dialog. Choosing upload shows the loading view and passes
 * the activity, as FeedbackCallback, to a FeedbackSubmitter. A success shows a toast and finishes.
 * A request or server error builds the dialog again so the user can retry. Closing, cancelling and
 * a successful upload all call finish, and onDestroy then ends the process.
 */
package com.cyvenor.tv.ott.feedback.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.callback.FeedbackCallback;
import com.cyvenor.tv.ott.feedback.presenter.FeedbackSubmitter;

/**
 * 崩溃反馈提示页面。
 */
public class CrashFeedbackActivity extends TVBaseActivity implements FeedbackCallback {
    /**
     * Shown while the upload runs and hidden again through onLoadingChanged; its title is the
     * uploading text.
     */
    private MgtvLoadingView loadingView;

    /**
     * Format string that showCrashDialog fills with the app label and then the MAC address, so its
     * placeholders must take those two arguments in that order.
     */
    private String contentMsg;

    private String closeButtonText;

    private String uploadButtonText;

    private String uploadingLogText;

    private String uploadSuccessText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ott_feedback_activity_feedback_crash);
        // Must run before initLoadingView and showCrashDialog, which use the fields it fills.
        initStrings();
        initLoadingView();
        showCrashDialog();
    }

    private void initLoadingView() {
        loadingView = (MgtvLoadingView) findViewById(R.id.ott_feedback_crash_loading_view);
        loadingView.setTitle(uploadingLogText);
    }

    private void initStrings() {
        contentMsg = getString(R.string.ott_feedback_crash_content_msg);
        closeButtonText = getString(R.string.ott_feedback_crash_button_close);
        uploadButtonText = getString(R.string.ott_feedback_crash_button_upload);
        uploadSuccessText = getString(R.string.ott_feedback_crash_upload_log_success);
        uploadingLogText = getString(R.string.ott_feedback_crash_uploading_log);
    }

    private void showCrashDialog() {
        // A new dialog is built on every call, so each failure callback that calls this method
        // shows a fresh dialog instance.
        CommonDialog.Builder builder = new CommonDialog.Builder(this, CommonDialog.DialogType.TYPE_ERROR);
        builder.setContentMessage(
                String.format(contentMsg, AppUtils.getAppLabel(this), SystemUtil.getMac()));
        builder.setPositiveText(uploadButtonText);
        builder.setNegativeText(closeButtonText);
        // An outside touch cancels the dialog, which reaches the cancel listener below and
        // finishes the activity.
        builder.setCancelOnTouchOutside(true);

        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }

        builder.setListener(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveClick() {
                // The loading view is shown before the request starts so that it covers the whole
                // upload.
                onLoadingChanged(true);
                // The activity passes itself as the callback, so the upload's outcome returns
                // through onLoadingChanged, onSubmitSuccess, onRequestFailed and onServerError.
                new FeedbackSubmitter(CrashFeedbackActivity.this).submitFeedback("4102", "410307");
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });

        CommonDialog dialog = builder.build();
        // Without this listener, a back key or outside touch would close the dialog and leave the
        // activity open with no dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onLoadingChanged(final boolean isLoading) {
        if (isLoading) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onSubmitSuccess(final String errorCode) {
        Logger.log("CrashFeedbackActivity", "showFeedbackResultView");
        MgtvToast.makeToast(this, uploadSuccessText, Toast.LENGTH_LONG).show();
        // After the toast the page finishes, and onDestroy then ends the process.
        finish();
    }

    @Override
    public void onRequestFailed(final RequestError errorObject) {
        Logger.log("CrashFeedbackActivity", "showErrorDialog errorObject = " + errorObject);
        // The dialog is shown again so the user can upload again or close; this method does not
        // hide the loading view itself.
        showCrashDialog();
    }

    @Override
    public void onServerError(final ServerErrorObject serverErrorObject) {
        Logger.log("CrashFeedbackActivity", "showServerErrorDialog serverErrorObject = " + serverErrorObject);
        showCrashDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭后结束整个进程
        Process.killProcess(Process.myPid());
    }
}
