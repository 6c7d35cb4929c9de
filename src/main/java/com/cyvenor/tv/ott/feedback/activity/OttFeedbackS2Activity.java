/*
 * Second-level feedback page, where the user picks one concrete problem under a chosen feedback
 * type and submits it. The type, feedback id and question list come from the jump params. The
 * questions are shown in a grid, and a click on an item stores it in selectedQuestion. The submit
 * button checks that a question is selected, shows the loading view and posts a multipart request
 * on the serial executor. On success it opens the result page, posts OttFinishFeedbackEvent and
 * finishes. While the loading view is visible, further submit clicks are ignored.
 */
package com.cyvenor.tv.ott.feedback.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.core.log.LogFileManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.adapter.FeedbackS2Adapter;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackBaseModel;
import com.cyvenor.tv.network.check.feedback.model.OttFeedbackResultModel;
import com.cyvenor.tv.ott.feedback.data.OttFinishFeedbackEvent;
import com.cyvenor.tv.ott.feedback.jump.OttFeedbackJumperUtil;
import com.cyvenor.tv.ott.feedback.jump.OttFeedbackS2JumpParams;
import com.cyvenor.tv.ott.feedback.params.FeedbackParams;
import com.cyvenor.tv.ott.feedback.request.FeedbackSubmitRequest;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

/**
 * 用户反馈的二级页
 */
public class OttFeedbackS2Activity extends TVBaseFragmentActivity implements TvRecyclerAdapter.OnItemClickListener {

    /**
     * Passed to TvGridLayoutManager as its span count.
     */
    private final int columnCount = 6;

    /**
     * feedback data
     */
    private String feedbackType;
    /**
     * Sent to the server as questionInfo with the submission.
     */
    private String feedbackId;
    private List<OttFeedbackS2JumpParams.QuestionDetail> questionDetails;
    /**
     * Stays null until an item is clicked, and submit refuses to send while it is null.
     */
    private OttFeedbackS2JumpParams.QuestionDetail selectedQuestion;
    /**
     * views
     */
    private ScaleTextView typeText;
    private ScaleTextView submitButton;
    private TvRecyclerView feedbackList;
    /**
     * loading
     */
    private MgtvLoadingView loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.ott_feedback_activity_feedback_s2);
        // Must run before initViews, because initRecyclerView and the type text read the fields
        // set here.
        initJumpParams();
        initViews();
        // Copies the last page's area, id and name from DeviceInfo into static fields of
        // OttFeedbackUtil once the views are built.
        OttFeedbackUtil.fpa = DeviceInfo.getInstance().getLastPageArea();
        OttFeedbackUtil.fpid = DeviceInfo.getInstance().getLastPageId();
        OttFeedbackUtil.fpn = DeviceInfo.getInstance().getLastPageName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page codes "UF" and "2" as the page-view report below.
        navigate(OttFeedbackUtil.buildCommonHeader("UF", "2"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void reportPageDuration(long duration, boolean isCancelReport) {
        super.reportPageDuration(duration, isCancelReport);
        // Reports this page's time on screen under the same "UF"/"2" codes, after the base class
        // has handled it.
        OttFeedbackUtil.reportPv("UF", "2", duration, isCancelReport);
    }

    /**
     * 读取跳转参数
     */
    private void initJumpParams() {
        OttFeedbackS2JumpParams jumpParams = getJumpParams(OttFeedbackS2JumpParams.class);
        // With no params every field stays null, so the list gets no adapter and the type text
        // gets emptyIfBlank(null).
        if (jumpParams == null) {
            Logger.e("OttFeedbackS2Activity", "getJumpParams is null ");
        } else {
            feedbackType = jumpParams.getFeedbackType();
            feedbackId = jumpParams.getFeedbackId();
            questionDetails =  jumpParams.getQuestionDetailList();
        }
    }

    /**
     * 初始化页面视图
     */
    private void initViews() {
        feedbackList = (TvRecyclerView) findViewById(R.id.ott_feedback_s2_tvrv);
        typeText = (ScaleTextView) findViewById(R.id.ott_feedback_s2_type_stv);
        submitButton = (ScaleTextView) findViewById(R.id.ott_feedback_s2_submit_stv);
        loadingView = (MgtvLoadingView) findViewById(R.id.ott_feedback_s2_loading_view);
        loadingView.setTitle(getString(R.string.ott_feedback_updating));
        initRecyclerView();
        initButtonListeners();
        typeText.setText(OttFeedbackUtil.emptyIfBlank(feedbackType));
        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6f);
        }
    }

    /**
     * 初始化列表视图
     */
    private void initRecyclerView() {
        // An empty or missing list leaves the recycler view with no adapter and no layout manager.
        if (questionDetails != null && questionDetails.size() > 0) {
            FeedbackS2Adapter adapter = new FeedbackS2Adapter(this, questionDetails);
            adapter.setOnItemClickListener(this);
            feedbackList.setAdapter(adapter);
            TvGridLayoutManager layoutManager = new TvGridLayoutManager(this, columnCount);
            // 水平方向
            layoutManager.setOrientation(TvGridLayoutManager.HORIZONTAL);
            feedbackList.setLayoutManager(layoutManager);
        } else {
            Logger.e("OttFeedbackS2Activity", "mDataList is null ");
        }
    }

    /**
     * 给按钮设置事件监听
     */
    private void initButtonListeners() {
        // 获取焦点时放大按钮
        submitButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    // Enlarges the focused button to 105% over 100 ms, and losing focus animates
                    // it back to 100%.
                    ViewCompat.animate(v).scaleX(1.05f).scaleY(1.05f).setDuration(100).start();
                } else {
                    ViewCompat.animate(v).scaleX(1f).scaleY(1f).setDuration(100).start();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible loading view means a submission is in flight, so repeated clicks send
                // nothing.
                if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                    if (selectedQuestion == null) {
                        // 显示警告消息
                        MgtvToast.makeToast(OttFeedbackS2Activity.this,
                                getString(R.string.ott_feedback_toast_tip),
                                0,
                                R.drawable.ott_feedback_icon_toast).show();
                    } else {
                        // Shown before the task is queued, so a second click made before the
                        // request starts is already ignored.
                        loadingView.setVisibility(View.VISIBLE);
                        // 提交反馈
                        ThreadUtil.runOnSerialExecutor(new Runnable() {
                            @Override
                            public void run() {
                                requestFeedback();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 提交反馈成功后发送关闭上一级页面的事件
     */
    private void postFinishEvent() {
        EventBusUtils.post(new OttFinishFeedbackEvent());
    }

    @Override
    public void onItemClick(int position) {
        // 更新选中的问题
        if (questionDetails != null && questionDetails.size() > 0 && position >= 0 && position < questionDetails.size()) {
            // Positions outside the list are ignored and keep the earlier selection.
            selectedQuestion = questionDetails.get(position);
        }
    }

    /**
     * 发送反馈
     */
    private void requestFeedback() {
        // Guards against a call with nothing selected, which the click handler already prevents.
        if (selectedQuestion == null) {
            return;
        }
        // The current log file path is passed so FeedbackParams can attach the log as a file part.
        FeedbackParams feedbackParams = new FeedbackParams(feedbackType, feedbackId, selectedQuestion.getSubId(),
                LogFileManager.getInstance().getLogFilePath());
        new FeedbackSubmitRequest(new TaskCallback<OttFeedbackBaseModel<OttFeedbackResultModel>>() {
            @Override
            public void onSuccess(NetworkResult<OttFeedbackBaseModel<OttFeedbackResultModel>> result) {
                // Once the page is finishing, the result is dropped so the views are not touched.
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A null result shows the generic error toast with no request error and no server
                // error.
                if (result == null) {
                    OttFeedbackUtil.showErrorToast((RequestError) null, (ServerErrorObject) null);
                    return;
                }
                OttFeedbackBaseModel<OttFeedbackResultModel> feedbackResultModel = result.getData();
                if (feedbackResultModel == null) {
                    // A missing body and a body that is not ok are both handled by
                    // buildServerErrorFromResponse, with "-1" and the request URL passed
                    // respectively.
                    OttFeedbackUtil.buildServerErrorFromResponse(result, "-1");
                    return;
                }
                if (!feedbackResultModel.isRealOk()) {
                    OttFeedbackUtil.buildServerErrorFromResponse(result, result.getUrl());
                    return;
                }
                // 跳转到提交反馈结果页面
                PageJumpParams jumpParams = new PageJumpParams();
                // The result page gets the feedback id only when the nested data is present,
                // otherwise it gets empty params.
                if (feedbackResultModel.getData() != null) {
                    jumpParams.setData(feedbackResultModel.getData().getId());
                }
                OttFeedbackJumperUtil.gotoOttFeedbackResultPage(jumpParams, OttFeedbackS2Activity.this);
                // The finish event lets the earlier feedback page close too, before this page
                // finishes itself.
                postFinishEvent();
                finish();
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Failures are reported under "UF" and then shown to the user as a toast.
                OttFeedbackUtil.reportError("UF", error, null);
                OttFeedbackUtil.showErrorToast(error, null);
            }
        }, feedbackParams).execute(HttpMethod.POST, false);
    }
}
