/*
 * Feedback category page. It fetches the feedback list, then pages its categories through a
 * ViewPager with a dot indicator and left and right arrows. onCreate registers on the event bus,
 * binds the views, starts the request, and stores the device name, type and id in static fields of
 * OttFeedbackUtil. The request callback does nothing once the activity is finishing, shows an
 * error toast or builds a server error on a bad response, and otherwise builds the pager. Page
 * changes update the dots and arrows, and any OttFinishFeedbackEvent on the bus finishes the page;
 * onDestroy unregisters.
 */
package com.cyvenor.tv.ott.feedback.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;
import com.cyvenor.tv.ott.feedback.R;
import com.cyvenor.tv.ott.feedback.adapter.FeedbackPagerAdapter;
import com.cyvenor.tv.ott.feedback.data.OttFeedbackInfo;
import com.cyvenor.tv.ott.feedback.data.OttFinishFeedbackEvent;
import com.cyvenor.tv.ott.feedback.request.FeedbackListRequest;
import com.cyvenor.tv.ott.feedback.ui.OttCircleIndicatorView;
import com.cyvenor.tv.ott.feedback.util.OttFeedbackUtil;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import org.greenrobot.eventbus.Subscribe;

public class OttFeedbackS1Activity extends TVBaseFragmentActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private FeedbackPagerAdapter pagerAdapter;
    private OttCircleIndicatorView indicatorView;
    private ScaleImageView leftIndicatorView;
    private ScaleImageView rightIndicatorView;
    /**
     * Holds the response data; setupViewPager reads it to build the pages.
     */
    private OttFeedbackInfo feedbackInfo;
    private MgtvLoadingView loadingView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.ott_feedback_activity_feedback_s1);

        // Registration lets onFinishFeedbackEvent receive events and is paired with the unregister
        // call in onDestroy.
        EventBusUtils.register(this);

        // Must run before loadData, which shows the loadingView assigned here.
        initViews();
        loadData();
        OttFeedbackUtil.deviceName = DeviceInfo.getInstance().getDeviceName();
        OttFeedbackUtil.deviceType = DeviceInfo.getInstance().getDeviceType();
        OttFeedbackUtil.deviceId = DeviceInfo.getInstance().getDeviceId();
    }

    private void loadData() {
        loadingView.show();

        new FeedbackListRequest(new TaskCallback<OttFeedbackInfo>() {

            @Override
            public void onSuccess(final NetworkResult<OttFeedbackInfo> result) {
                // The response may arrive after the page has started finishing; returning early
                // keeps the callback from touching its views.
                if (isFinishing()) {
                    return;
                }

                loadingView.hide();
                if (result == null) {
                    // A null result shows the error toast with both error objects null.
                    OttFeedbackUtil.showErrorToast((RequestError) null, (ServerErrorObject) null);
                    return;
                }

                feedbackInfo = result.getData();
                // Missing data builds a server error with the code "-1" and leaves the pager
                // unbuilt.
                if (feedbackInfo == null) {
                    OttFeedbackUtil.buildServerErrorFromResponse(result, "-1");
                    return;
                } else if (!"0".equals(result.getUrl())) {
                    OttFeedbackUtil.buildServerErrorFromResponse(result, result.getUrl());
                    return;
                }
                setupViewPager();
                loadingView.hide();
            }

            @Override
            public void onFailure(final RequestError errorObject, final String errorReason) {
                if (isFinishing()) {
                    return;
                }
                loadingView.hide();

                // A failed request is reported under the page code "UF" and also shown as a toast.
                OttFeedbackUtil.reportError("UF", errorObject, null);
                OttFeedbackUtil.showErrorToast(errorObject, null);
            }
        }, new MgtvParameterWrapper()).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        navigate(OttFeedbackUtil.buildCommonHeader("UF", "1"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void reportPageDuration(final long pageDuration, final boolean enterAnimComplete) {
        super.reportPageDuration(pageDuration, enterAnimComplete);
        OttFeedbackUtil.reportPv("UF", "1", pageDuration, enterAnimComplete);
    }

    private void initViews() {
        indicatorView = (OttCircleIndicatorView) findViewById(R.id.ott_feedback_civ);
        viewPager = (ViewPager) findViewById(R.id.ott_feedback_viewpager);
        leftIndicatorView = (ScaleImageView) findViewById(R.id.ott_feedback_left_indicator_siv);
        rightIndicatorView = (ScaleImageView) findViewById(R.id.ott_feedback_right_indicator_siv);
        loadingView = (MgtvLoadingView) findViewById(R.id.ott_feedback_loading_view);
        // The back button is bound only when the touch mode flag is on.
        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6f);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ViewPager绑定操作
    // ---------------------------------------------------------------------------------------------
    private void setupViewPager() {
        if (feedbackInfo == null) {
            return;
        }
        // The adapter gets the full category list, and the page count for the dots is read back
        // from it.
        pagerAdapter = new FeedbackPagerAdapter(getSupportFragmentManager(),
                feedbackInfo.getFeedBackAllList());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(OttFeedbackS1Activity.this);
        indicatorView.setIndicatorCount(pagerAdapter.getCount());
        // With one page or none, the dot indicator is hidden.
        if (indicatorView.getIndicatorCount() <= 1) {
            indicatorView.setVisibility(View.GONE);
        }

        // Starting at position 0 hides the left arrow and shows the right arrow only when there is
        // more than one page.
        updateIndicator(0);
    }

    private void updateIndicator(final int position) {
        // Returns without change until setupViewPager has created the adapter.
        if (pagerAdapter == null || indicatorView == null || leftIndicatorView == null
                || rightIndicatorView == null) {
            return;
        }

        indicatorView.setSelectedIndex(position);

        // Arrows follow the position. With a count of 3, position 0 shows only the right arrow,
        // position 1 shows both, and position 2 shows only the left. A count of 1 or 0 hides both.
        int count = pagerAdapter.getCount();
        if (count <= 1) {
            leftIndicatorView.setVisibility(View.GONE);
            rightIndicatorView.setVisibility(View.GONE);
        } else if (position == 0) {
            leftIndicatorView.setVisibility(View.GONE);
            rightIndicatorView.setVisibility(View.VISIBLE);
        } else if (position == count - 1) {
            leftIndicatorView.setVisibility(View.VISIBLE);
            rightIndicatorView.setVisibility(View.GONE);
        } else {
            leftIndicatorView.setVisibility(View.VISIBLE);
            rightIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Subscribe
    public void onFinishFeedbackEvent(final OttFinishFeedbackEvent event) {
        // Any non-null event finishes the page, whatever it contains.
        if (event != null) {
            finish();
        }
    }

}
