/*
 * Holds the name view of one cast device row. The selection callbacks are empty, so selecting or
 * unselecting a row does nothing here.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.vod.R;

public class DeviceViewHolder extends TvViewHolder {
    TextView deviceNameView;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        deviceNameView = (TextView) itemView.findViewById(R.id.throw_screen_device_name_tv);
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemUnselected() {
    }
}
