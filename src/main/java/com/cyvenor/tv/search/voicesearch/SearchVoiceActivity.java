/*
 * Reads SearchVoiceJumpParams from the launching intent in onCreate, and again from each new
 * intent, and passes them to the result controller. The layout and its panel must be set up before
 * the controller is built, because the controller receives them in its constructor. Key events
 * reach the controller first and fall back to the base activity only if it does not consume them.
 * The base class reports page duration through a ReportManager call that carries device
 * identifiers.
 */
package com.cyvenor.tv.search.voicesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SearchVoiceJumpParams;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.data.params.ResourcePositionReportParams;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.voicesearch.ui.SearchVoiceResultController;
import com.cyvenor.tv.search.voicesearch.ui.SearchVoicePanel;

/**
 * Screen hosting the voice search panel. SearchVoiceResultController does the work, and this activity
 * forwards lifecycle and key events to it.
 */
public class SearchVoiceActivity extends TVBaseFragmentActivity {
    private SearchVoiceJumpParams jumpParams;
    private SearchVoicePanel panel;
    private SearchVoiceResultController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_voice_layout);
        panel = (SearchVoicePanel) findViewById(R.id.search_voice_root);
        // The params must be read before the controller is built, because its constructor takes
        // them.
        setJumpParams(getJumpParams(SearchVoiceJumpParams.class));
        controller = new SearchVoiceResultController(this, panel, jumpParams);
        controller.loadInitialData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new intent when the params are read
        // on the next line.
        setIntent(intent);
        setJumpParams(getJumpParams(SearchVoiceJumpParams.class));
        controller.updateJumpParams(jumpParams);
    }

    @Override
    protected void reportPageDuration(long duration, boolean focused) {
        ResourcePositionReportParams.Builder builder = new ResourcePositionReportParams.Builder();
        builder.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        builder.setAggregateCode(DeviceInfo.getInstance().getAggregateCode());
        builder.setAreaCode(DeviceInfo.getInstance().getAreaCode());
        builder.setPositionId("D");
        builder.setPositionNameId("4");
        builder.setDuration(String.valueOf(duration));
        builder.setFocusState(focused ? "1" : "2");
        ReportManager.getInstance().report("http://report.example/dispatcher.do", builder.build());
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // The null check covers key events that arrive before onCreate has built the controller.
        if (controller != null && controller.dispatchKeyEvent(event)) {
            return true;
        }
        return super.handleKeyEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.resumePanel();
        }
        // Uses the same position ids as the duration report.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPositionId("D");
        builder.setPositionNameId("4");
        navigate(builder.build());
    }

    @Override
    protected void onDestroy() {
        // Releases the controller before the base class tears down the activity.
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    private void setJumpParams(SearchVoiceJumpParams jumpParams) {
        this.jumpParams = jumpParams;
    }

}
