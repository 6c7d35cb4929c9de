/*
 * Shows a TV screen that checks connectivity in three chained stages: the local network, the outer
 * network and the server. It draws each stage's progress and its pass or fail state. onCreate
 * binds views, loads button styles and then creates the NetworkCheckPresenter, which starts the
 * first check after a two-second delay. The presenter calls back into the CheckStateListener
 * methods here, and each success starts the next stage's animation. A failure shows a retry button
 * and a second button whose label decides whether it closes the page or submits feedback; the
 * feedback result comes back through FeedbackListener.
 */
package com.cyvenor.tv.network.check.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.network.check.R;
import com.cyvenor.tv.network.check.callback.CheckStateListener;
import com.cyvenor.tv.network.check.callback.FeedbackListener;
import com.cyvenor.tv.network.check.presenter.NetworkCheckPresenter;
import com.cyvenor.tv.network.check.view.CheckResultView;
import com.cyvenor.tv.network.check.view.ConnectNoteView;
import com.cyvenor.tv.network.check.view.ConnectingView;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class NetworkCheckingActivity extends TVBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CheckStateListener, FeedbackListener {

    private ConnectNoteView clientNoteView;
    private ConnectNoteView routeNoteView;
    private ConnectNoteView outerNoteView;
    private ConnectNoteView serverNoteView;

    private ConnectingView innerConnectingView;
    private ConnectingView outerConnectingView;
    private ConnectingView serverConnectingView;

    private CheckResultView innerResultView;
    private CheckResultView outerResultView;
    private CheckResultView serverResultView;
    private CheckResultView networkResultView;

    private TextView speedResultText;
    private TextView retryButton;
    private TextView backButton;
    private MgtvLoadingView loadingView;

    private String backButtonText;
    private String feedbackButtonText;
    private int normalTextColor;
    private int focusTextColor;
    private int normalTextSize;
    private int focusTextSize;

    /**
     * This handler is created on the main thread when the activity is built, so the delayed start
     * of the check runs on the UI thread.
     */
    private Handler handler = new Handler();
    private PageJumpParams pageData;
    private String checkId;

    private String deviceId;
    private String userId;
    private NetworkCheckPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.activity_network_checking);
        // The order matters: initPresenter ends in startCheck, whose resetViews uses the views
        // bound here, and the focus handler needs the colours and sizes from loadStrings.
        bindViews();
        loadStrings();
        initPresenter();
    }

    private void bindViews() {
        clientNoteView = (ConnectNoteView) findViewById(R.id.check_client_connect_note_view);
        routeNoteView = (ConnectNoteView) findViewById(R.id.check_route_connect_note_view);
        outerNoteView = (ConnectNoteView) findViewById(R.id.check_outernet_connect_note_view);
        serverNoteView = (ConnectNoteView) findViewById(R.id.check_server_connect_note_view);

        innerConnectingView = (ConnectingView) findViewById(R.id.check_innernet_connecting_view);
        outerConnectingView = (ConnectingView) findViewById(R.id.check_outernet_connecting_view);
        serverConnectingView = (ConnectingView) findViewById(R.id.check_server_connecting_view);

        innerResultView = (CheckResultView) findViewById(R.id.check_result_inner_network_view);
        outerResultView = (CheckResultView) findViewById(R.id.check_result_outer_network_view);
        serverResultView = (CheckResultView) findViewById(R.id.check_result_server_view);
        networkResultView = (CheckResultView) findViewById(R.id.check_result_network_view);

        speedResultText = (TextView) findViewById(R.id.check_speed_result_text_view);

        retryButton = (TextView) findViewById(R.id.check_retry_button);
        retryButton.setOnFocusChangeListener(this);
        retryButton.setOnClickListener(this);

        backButton = (TextView) findViewById(R.id.check_back_button);
        backButton.setOnFocusChangeListener(this);
        backButton.setOnClickListener(this);

        loadingView = (MgtvLoadingView) findViewById(R.id.feedback_loading_view);

        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6F);
        }
    }

    private void loadStrings() {
        backButtonText = getString(R.string.network_check_back_button_text);
        feedbackButtonText = getString(R.string.network_check_feedback_button_text);

        normalTextColor = getResources().getColor(R.color.check_button_normal_text_color);
        focusTextColor = getResources().getColor(R.color.check_button_focus_text_color);

        // Dimensions are cut down to whole pixels and later applied with COMPLEX_UNIT_PX, so no
        // further density scaling happens.
        normalTextSize = (int) getResources().getDimension(R.dimen.check_button_text_size);
        focusTextSize = (int) getResources().getDimension(R.dimen.check_button_focus_text_size);
    }

    private void initPresenter() {
        //从跳转信息中获取需要检测的服务器地址
        pageData = getJumpParams(PageJumpParams.class);
        // Attach the listeners before startCheck runs, because checkInnerConnection does nothing
        // while no state listener is set.
        presenter = new NetworkCheckPresenter();
        presenter.setStateListener(this);
        presenter.setFeedbackListener(this);
        if (pageData != null && !StringUtils.isEmpty(pageData.getData())) {
            // The jump data is parsed as ErrorJumpObject JSON. If parsing throws, the exception is
            // only printed and no server config is set, so the server stage falls back to the
            // server-side configured URLs.
            try {
                ErrorDialog.ErrorJumpObject object = JSON.parseObject(pageData.getData(), ErrorDialog.ErrorJumpObject.class);
                presenter.setServerCheckConfig(object);
                if (object != null) {
                    checkId = object.getServerUrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read once here; these are later passed as fpn and fpid when the page duration is
        // reported.
        deviceId = DeviceInfo.getInstance().getDeviceId();
        userId = DeviceInfo.getInstance().getUserId();
        startCheck();
    }

    @Override
    public void onInnerConnectionFailed() {
        // Later stages never start after this failure, so their connecting views stay hidden. The
        // back button keeps its plain back label.
        innerConnectingView.showConnectFailed();
        innerResultView.setCheckState(false);
        showRetryButtons(false);
    }

    @Override
    public void onInnerConnectionSucceeded() {
        // The route note lights up only once the local check passes. The presenter then starts the
        // outer check itself, so this method only starts that stage's animation.
        routeNoteView.setCheckState(true);
        innerConnectingView.showConnectSucceeded();
        innerResultView.setCheckState(true);
        outerConnectingView.startConnecting();
    }

    @Override
    public void onOuterConnectionFailed() {
        outerConnectingView.showConnectFailed();
        outerResultView.setCheckState(false);
        showRetryButtons(false);
    }

    @Override
    public void onOuterConnectionSucceeded() {
        outerNoteView.setCheckState(true);
        outerConnectingView.showConnectSucceeded();
        outerResultView.setCheckState(true);
        serverConnectingView.startConnecting();
    }

    @Override
    public void onServerConnectionFailed() {
        serverConnectingView.showConnectFailed();
        serverResultView.setCheckState(false);
        showRetryButtons(true);
    }

    @Override
    public void onServerConnectionSucceeded() {
        // After full success no buttons are shown: resetViews hid them and nothing here shows them
        // again.
        serverNoteView.setCheckState(true);
        serverConnectingView.showConnectSucceeded();
        serverResultView.setCheckState(true);
        networkResultView.setCheckState(true);
    }

    @Override
    public void onFeedbackResult(boolean success, String feedbackId) {
        // A success with an id opens the result page for that id; a success without an id only
        // shows a toast, and so does a failure. For example, (true, "abc") opens the page, while
        // (true, "") shows the success toast.
        if (success) {
            if (!StringUtils.isEmpty(feedbackId)) {
                presenter.openFeedbackPage(this, feedbackId);
            } else {
                MgtvToast.makeToast(this, getString(R.string.feedback_success_toast), 1).show();
            }
        } else {
            MgtvToast.makeToast(this, getString(R.string.feedback_failure_toast), 1).show();
        }
    }

    @Override
    public void showLoading(boolean show) {
        // The presenter calls this before the feedback request and again from both of its
        // callbacks.
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The id check limits the change to the two bottom buttons: focused text gets the focus
        // colour and the larger pixel size.
        if ((v.getId() == R.id.check_retry_button) || (v.getId() == R.id.check_back_button)) {
            if (hasFocus) {
                ((TextView) v).setTextColor(focusTextColor);
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, focusTextSize);
            } else {
                ((TextView) v).setTextColor(normalTextColor);
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            retry(v);
        } else if (v == backButton) {
            back(v);
        }
    }

    /**
     * 重试检测
     *
     * @param v 点击的重试按钮
     */
    public void retry(View v) {
        startCheck();
    }

    /**
     * 退出检测界面或者提交反馈
     *
     * @param v 点击的退出按钮
     */
    public void back(View v) {
        // The button's label is the only state that tells the two modes apart. showRetryButtons
        // sets feedbackButtonText after a server failure and the back text otherwise, so this
        // comparison must keep using the same string.
        if (feedbackButtonText.equals(((TextView) v).getText())) {
            presenter.submitFeedback();
        } else {
            finish();
        }
    }

    /**
     * 开始检测网络信息
     */
    private void startCheck() {
        // resetViews hides both buttons, so retry cannot be pressed again until another stage
        // fails.
        resetViews();
        // The local check begins 2000 ms after the reset, while the first connecting animation
        // runs; onDestroy removes this runnable if the page closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkInnerConnection();
            }
        }, 2000);

    }

    /**
     * 重置检测界面视图
     */
    private void resetViews() {
        // The client note always starts lit; the route, outer and server notes light up only as
        // their stages pass, in that order.
        clientNoteView.setCheckState(true);
        routeNoteView.setCheckState(false);
        outerNoteView.setCheckState(false);
        serverNoteView.setCheckState(false);

        // Only the local stage animates at first. The later connecting views stay invisible until
        // the stage before them succeeds and calls startConnecting on them.
        innerConnectingView.startConnecting();
        outerConnectingView.setVisibility(View.INVISIBLE);
        serverConnectingView.setVisibility(View.INVISIBLE);

        innerResultView.setVisibility(View.INVISIBLE);
        outerResultView.setVisibility(View.INVISIBLE);
        serverResultView.setVisibility(View.INVISIBLE);
        networkResultView.setVisibility(View.INVISIBLE);

        retryButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置按钮显示
     *
     * @param isServerError true：服务器错误，false：其他错误
     */
    private void showRetryButtons(boolean isServerError) {
        retryButton.setVisibility(View.VISIBLE);
        if (isServerError) {
            backButton.setText(feedbackButtonText);
        } else {
            backButton.setText(backButtonText);
        }
        backButton.setVisibility(View.VISIBLE);
        // Retry takes focus, so the remote's confirm key retries straight away; the back label
        // chosen above is read again by back().
        retryButton.requestFocus();
    }

    @Override
    protected void reportPageDuration(long duration, boolean tryLookEnd) {
        // Arguments are matched by position to the presenter's cpn, fpn and fpid, so the device id
        // fills fpn and the user id fills fpid; tryLookEnd true becomes lot "1", otherwise "2".
        presenter.reportCheckResult("ND", deviceId, userId, duration, tryLookEnd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends a navigate event with source "ND", the same page code used in the
        // duration report.
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setSource("ND");
        deviceInfo.sendEvent(builder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both handlers are cleared: the presenter drops its queued stage results and this handler
        // drops a pending delayed start, so neither queue reaches the destroyed views.
        presenter.release();
        handler.removeCallbacksAndMessages(null);
    }

}
