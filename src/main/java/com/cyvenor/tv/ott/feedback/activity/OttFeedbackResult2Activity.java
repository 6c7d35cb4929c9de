/*
 * Starts a feedback submission as soon as the page opens and, on success, fills a panel of
 * diagnostic fields: the code returned for the submission, MAC address, outer IP, app version,
 * screen resolution, OS version, platform and device model. initViews must run before loadData
 * because the callbacks write into the views it binds. Results come back through FeedbackCallback.
 * onLoadingChanged toggles the loading view, a success reveals the content layout, and a request
 * or server error opens an ErrorDialog that carries the request URL, method and parameters
 * instead.
 */
package com.cyvenor.tv.ott.feedback.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.callback.FeedbackCallback;
import com.cyvenor.tv.ott.feedback.presenter.FeedbackSubmitter;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

public class OttFeedbackResult2Activity extends TVBaseActivity implements FeedbackCallback {
    /**
     * Only onSubmitSuccess makes it visible, so after an error it keeps whatever visibility the
     * layout gives it.
     */
    private RelativeLayout contentLayout;
    private TextView serverCodeView;
    private TextView macView;
    private TextView ipView;
    private TextView appVersionView;
    private TextView definitionView;
    private TextView platformView;
    private TextView systemVersionView;
    private TextView modelView;
    private MgtvLoadingView loadingView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.ott_feedback_activity_feedback_result2);

        initViews();
        loadData();
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.ott_feedback_result2_content);
        serverCodeView = (TextView) findViewById(R.id.ott_feedback_result2_server_code_textview);
        macView = (TextView) findViewById(R.id.ott_feedback_result2_mac_textview);
        ipView = (TextView) findViewById(R.id.ott_feedback_result2_ip_textview);
        appVersionView = (TextView) findViewById(R.id.ott_feedback_result2_app_version_textview);
        definitionView = (TextView) findViewById(R.id.ott_feedback_result2_definition_textview);
        platformView = (TextView) findViewById(R.id.ott_feedback_result2_platform_textview);
        systemVersionView = (TextView) findViewById(R.id.ott_feedback_result2_system_version_textview);
        modelView = (TextView) findViewById(R.id.ott_feedback_result2_model_textview);

        loadingView = (MgtvLoadingView) findViewById(R.id.ott_feedback_result2_loading_view);
    }

    private void loadData() {
        // Calls the argument-free submit, unlike the crash page, which passes two codes to
        // submitFeedback; the outcome comes back to the callbacks in this class.
        new FeedbackSubmitter(this).submit();
    }

    @Override
    public void onLoadingChanged(final boolean isLoading) {
        if (isLoading) {
            // GONE rather than INVISIBLE, so a hidden loading view takes no layout space.
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubmitSuccess(final String serverErrorCode) {
        contentLayout.setVisibility(View.VISIBLE);

        // The code is shown exactly as the submitter passes it.
        serverCodeView.setText(serverErrorCode);
        macView.setText(SystemUtil.getMac());
        ipView.setText(ServerSideConfigs.getOuterIp());
        appVersionView.setText(ServerSideConfigs.getAppVerName());

        final DisplayMetrics displayMetrics = SystemUtil.getDisplayMetrics(this);
        // Resolution is width and height joined by "X"; for example, a 1920 by 1080 screen shows
        // "1920X1080".
        definitionView.setText(displayMetrics.widthPixels + "X" + displayMetrics.heightPixels);

        systemVersionView.setText(SystemUtil.getOsVersion());
        // The platform is fixed text and is not read from the device.
        platformView.setText("Android");
        modelView.setText(SystemUtil.getModel());
    }

    @Override
    public void onRequestFailed(final RequestError errorObject) {
        // A null error object shows nothing and leaves the page as it is.
        if (errorObject != null) {
            // The error type is mapped to a report code, and that same code selects the dialog
            // message through ErrorDialogUtils.
            String errorCode = ReportCodes.getReportCode(errorObject.getErrorType());
            ErrorDialog errorDialog = new ErrorDialog(this, errorCode,
                    ErrorDialogUtils.getErrorMessage(errorCode));
            ErrorDialog.ErrorJumpObject jumpObject = new ErrorDialog.ErrorJumpObject();
            jumpObject.setServerUrl(errorObject.getUrl());
            jumpObject.setRequestMethod(errorObject.getErrorMessage());
            jumpObject.setRequestParameters(errorObject.getParameter());
            errorDialog.setJumpObject(jumpObject);
            errorDialog.show();
        }
    }

    @Override
    public void onServerError(final ServerErrorObject serverErrorObject) {
        if (serverErrorObject != null) {
            // Every server error uses this fixed code, and its message comes from the server error
            // object.
            ErrorDialog errorDialog = new ErrorDialog(this, "2010204",
                    serverErrorObject.getErrorMessage());
            ErrorDialog.ErrorJumpObject jumpObject = new ErrorDialog.ErrorJumpObject();
            jumpObject.setServerUrl(serverErrorObject.getRequestUrl());
            jumpObject.setRequestMethod(serverErrorObject.getRequestMethod());
            jumpObject.setRequestParameters(serverErrorObject.getRequestParam());
            errorDialog.setJumpObject(jumpObject);
            errorDialog.show();
        }
    }
}
