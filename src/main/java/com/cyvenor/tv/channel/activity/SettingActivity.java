/*
 * Shows settings inside R.id.layout_setting using a fragment chosen by FlavorFilter, and binds an
 * on-screen back button in touch mode. Its stay time is reported under cpn "SET" with the device
 * id and mac address. Each pause sends a navigate request for page "SET".
 */
package com.cyvenor.tv.channel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvenor.tv.adapter.config.FlavorFilter;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.fragment.InnerSetUpFragment;
import com.cyvenor.tv.channel.fragment.SetUpFragment;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class SettingActivity extends TVBaseFragmentActivity {
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        this.setContentView(R.layout.activity_setting);
        initFragment();
        if (FeatureFlags.isTouchModeEnabled()) {
            // The on-screen back button is bound only when touch mode is enabled.
            ViewHelper.bindBackButton(this, 0.6f);
        }
    }

    private void initFragment() {
        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is reused instead of a second one being added on top.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.layout_setting);
        if (existing != null) {
            contentFragment = existing;
            return;
        }
        // FlavorFilter picks SetUpFragment or InnerSetUpFragment only when no fragment exists yet.
        contentFragment = FlavorFilter.isUseNunaiOSSetUp()
                ? new SetUpFragment() : new InnerSetUpFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_setting, contentFragment)
                .commit();
    }

    @Override
    protected void reportPageDuration(long duration, boolean activityForeground) {
        super.reportPageDuration(duration, activityForeground);
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn("SET");
        builder.setFpn(DeviceInfo.getInstance().getDeviceId());
        builder.setFpid(DeviceInfo.getInstance().getMacAddress());
        builder.setStaytime(String.valueOf(duration));
        // lot is "1" when the time was spent in the foreground and "2" otherwise.
        builder.setLot(activityForeground ? "1" : "2");
        ReportManager.getInstance().get("http://collector.example/dispatcher.do", builder.build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPage("SET");
        navigate(builder.build());
    }
}
