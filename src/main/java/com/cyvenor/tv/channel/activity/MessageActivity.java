/*
 * Shows the message screen on the default template background. On each pause it sends a navigate
 * request for page "G" with null params, and its stay time is reported as a page view under the
 * same page "G" with the foreground flag.
 */
package com.cyvenor.tv.channel.activity;

import android.os.Bundle;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.report.ChannelReportController;

public class MessageActivity extends TVBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        this.setContentView(R.layout.channel_layout_activity_message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPage("G").setParams(null);
        navigate(builder.build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void reportPageDuration(long duration, boolean activityForeground) {
        super.reportPageDuration(duration, activityForeground);
        ChannelReportController.getInstance().reportPV("G", null, duration, activityForeground);
    }
}
