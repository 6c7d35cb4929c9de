/*
 * Shows a full-screen error page from the jump parameters it was started with, filling the same
 * five views in one of three ways. A serialized network request error takes priority. A serialized
 * server error is tried only when that is absent or unparsable, and a server code matching one
 * fixed value gets the authorization layout instead of the generic server layout. The network and
 * server layouts wire retry to reopen the original URI or the launcher and then close this page,
 * and they give feedback a destination that depends on the error kind. One shared focus listener
 * scales both buttons.
 */
package com.cyvenor.tv.errorpage;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.R;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

/**
 * The activity is its own focus listener, so one callback serves both buttons.
 */
public class ErrorPageActivity extends TVBaseActivity implements View.OnFocusChangeListener {

    private TextView messageView;
    private TextView subMessageView;
    private TextView hotlineView;
    private TextView retryButton;
    private TextView feedbackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.activity_errorpage);
        // initViews must run before showError, because every show path writes to the view fields
        // that it fills.
        initViews();
        showError();
    }

    private void initViews() {

        messageView = (TextView) findViewById(R.id.activity_error_page_message);
        subMessageView = (TextView) findViewById(R.id.activity_error_page_sub_message);
        hotlineView = (TextView) findViewById(R.id.activity_error_page_hotline);
        retryButton = (TextView) findViewById(R.id.activity_error_page_retry_button);
        feedbackButton = (TextView) findViewById(R.id.activity_error_page_feedback_button);

        retryButton.setOnFocusChangeListener(this);
        feedbackButton.setOnFocusChangeListener(this);
    }

    private void showError() {

        ErrorPageJumpParams jumpParams = getJumpParams(ErrorPageJumpParams.class);
        // Without parameters the page keeps whatever the layout shows, and the buttons get no
        // click handlers.
        if (jumpParams == null) {
            return;
        }

        final Uri uri = UriUtil.parseUri(jumpParams.getUri());

        RequestError requestError = null;
        // A parse failure is printed and treated as absent, so a malformed network error falls
        // through to the server-error check.
        try {
            requestError = JSON.parseObject(jumpParams.getErrorObject(), RequestError.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestError != null) {
            showNetworkError(requestError, uri);
            return;
        }

        ServerErrorObject serverErrorObject = null;
        try {
            serverErrorObject = JSON.parseObject(jumpParams.getServerErrorObject(), ServerErrorObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If neither object parses, the method returns without filling any text.
        if (serverErrorObject == null) {
            return;
        }

        // MAC address authorization failed
        if ("3010803".equals(serverErrorObject.getServerCode())) {
            showMacAuthFailure();
            return;
        }

        showServerError(serverErrorObject, jumpParams.isBurrowError(), uri);
    }

    /**
     * Hides both buttons and sets no click listeners, so the user can only read the text and leave
     * with back. The sub-message inserts the device MAC from SystemUtil, and the hotline inserts
     * the contact setting from the server-side configs.
     */
    private void showMacAuthFailure() {
        feedbackButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        hotlineView.setVisibility(View.VISIBLE);

        messageView.setText(R.string.app_error_mac_auth_failure);
        subMessageView.setText(String.format(getString(
                R.string.app_error_mac_address), SystemUtil
                .getMac()));
        hotlineView.setText(String.format(getString(
                R.string.app_error_hotline), ServerSideConfigs.getSettingConnectUs()));
    }

    private void showServerError(final ServerErrorObject errorObject, boolean burrowError, final Uri uri) {
        // An empty server message falls back to a generic string resource.
        messageView.setText(StringUtils.isEmpty(errorObject.getErrorMessage()) ?
                getString(R.string.lib_baseView_error_2010301) : errorObject.getErrorMessage());

        // A missing code hides the sub-message with INVISIBLE rather than GONE, so it keeps its
        // space in the layout. Otherwise the code is the argument to the app_error_code format
        // string.
        if (StringUtils.isEmpty(errorObject.getServerCode())) {
            subMessageView.setVisibility(View.INVISIBLE);
        } else {
            subMessageView.setText(String.format(getString(R.string.app_error_code), errorObject.getServerCode()));
        }

        retryButton.setText(R.string.lib_baseView_retry);
        feedbackButton.setText(R.string.lib_baseView_feedback_button_text);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry(uri);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumper.openFeedbackEntry(null);
            }
        });

        // Focus starts on retry, which also triggers the scale-up animation in onFocusChange.
        retryButton.requestFocus();
    }

    private void showNetworkError(final RequestError requestError, final Uri uri) {

        String feedbackButtonText = getString(R.string.sdk_templateview_error_dialog_network_check);
        // The request error's type is mapped to one report code, and that single code drives both
        // the main message and the displayed code.
        final String errorCode = ReportCodes.getReportCode(requestError.getErrorType());
        messageView.setText(ErrorDialogUtils.getErrorMessage(errorCode));
        subMessageView.setText(String.format(getString(R.string.app_error_code), errorCode));
        retryButton.setText(R.string.lib_baseView_retry);
        feedbackButton.setText(feedbackButtonText);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry(uri);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback hands the failed request to the network-check page. The URL, the error
                // message (stored through setRequestMethod) and the parameters are serialized to
                // JSON as that page's data.
                ErrorDialog.ErrorJumpObject jumpObject = new ErrorDialog.ErrorJumpObject();
                jumpObject.setServerUrl(requestError.getUrl());
                jumpObject.setRequestMethod(requestError.getErrorMessage());
                jumpObject.setRequestParameters(requestError.getParameter());
                PageJumpParams jumpParams = new PageJumpParams();
                jumpParams.setData(JSON.toJSONString(jumpObject));
                PageJumper.openNetworkCheck(jumpParams);
            }
        });

        retryButton.requestFocus();
    }


    /**
     * A parsed URI reopens the page that failed, while a null URI sends the user to the launcher.
     * finish() follows either way, so the error page does not stay behind the page it opens.
     */
    private void retry(Uri uri) {

        if (uri != null) {
            IntentLauncher.openUri(uri);
        } else {
            PageJumper.openLauncher(null);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling finishes the activity, the application's onTerminate
        // callback is invoked directly.
        super.onBackPressed();
        getApplication().onTerminate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two button ids are handled, so any other view given this listener is ignored
        // here.
        switch (v.getId()) {

            case R.id.activity_error_page_retry_button:
            case R.id.activity_error_page_feedback_button:
                if (hasFocus) {
                    ViewAnimUtil.scaleFocus(v, true);
                } else {
                    ViewAnimUtil.scaleFocus(v, false);
                }

                break;
        }
    }
}
