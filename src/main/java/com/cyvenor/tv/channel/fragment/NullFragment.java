/*
 * Placeholder channel page that inflates a fixed layout and logs each setup step at debug level.
 * It supplies no navigate event and does nothing when its channel loads.
 */
package com.cyvenor.tv.channel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;

public class NullFragment extends ChannelBaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        Logger.debug("NullFragment", "setup");
    }

    @Override
    public void initData() {
        Logger.debug("NullFragment", "loadData");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("NullFragment", "initRootView ---");
        return inflater.inflate(R.layout.channel_null_fragment, container, false);
    }

    @Override
    public DeviceInfo.EventMessage getEventType() {
        // Returns null, so this page has no navigate message to register.
        return null;
    }


    /**
     * No-op; nothing is fetched when this channel loads.
     */
    @Override
    public void loadChannel() {
    }
}
