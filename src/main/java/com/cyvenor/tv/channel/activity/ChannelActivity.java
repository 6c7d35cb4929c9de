package com.cyvenor.tv.channel.activity;

import android.os.Bundle;

import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.fragment.ChannelFragment;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;

/**
 * One channel page on its own screen (route "channel/detail"): the ChannelFragment of the
 * vclassId in the jump params, without the home tabs.
 */
public class ChannelActivity extends TVBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.channel_activity_channel);
        // A recreated activity already holds its restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.channel_activity_content) != null) {
            return;
        }
        ChannelJumpParams params = getJumpParams(ChannelJumpParams.class);
        Bundle args = new Bundle();
        args.putString("vclassId", params == null ? null : params.getVclassId());
        // A negative position makes the fragment load at once, as a page outside the tabs.
        args.putInt("position", -1);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.channel_activity_content, ChannelFragment.newInstance(args)).commit();
    }
}
