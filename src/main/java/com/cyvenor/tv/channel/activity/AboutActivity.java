/*
 * Shows a screen with the app version filled into a string resource.
 */
package com.cyvenor.tv.channel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.channel.R;

/**
 * About page (route "channel/ott/about"): the app name and its version.
 */
public class AboutActivity extends TVBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window background directly, so the inflated layout is drawn over it.
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.channel_activity_about);
        TextView versionView = findViewById(R.id.channel_about_version);
        // The version name from ServerSideConfigs is passed as the format argument of
        // channel_about_version.
        versionView.setText(getString(R.string.channel_about_version, ServerSideConfigs.getAppVerName()));
    }
}
