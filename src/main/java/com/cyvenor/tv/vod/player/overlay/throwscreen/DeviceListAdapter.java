/*
 * Adapts a list of RemoteDevice entries to TV recycler rows that show each device's name.
 * onCreateViewHolder and the base adapter's onBindItem hook pass the work to
 * createDeviceViewHolder and bindDevice. getDevice gives bounds-checked access to the base
 * adapter's items list.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.vod.R;

import java.util.List;

public class DeviceListAdapter extends TvRecyclerAdapter {

    public DeviceListAdapter(Context context, List items) {
        super(context, items);
    }

    @NonNull
    public TvViewHolder createDeviceViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vodplayer_throwscreen_device_item, parent, false));
    }

    protected void bindDevice(DeviceViewHolder holder, int position) {
        RemoteDevice device = getDevice(position);
        if (device != null) {
            // When no device exists at the position, the text view keeps whatever this recycled
            // holder showed before.
            holder.deviceNameView.setText(StringUtils.toSafeString(device.getName()));
        }
    }

    /**
     * Returns null for a negative index, a null list or an index past the end. Otherwise it casts
     * the entry, so the list must hold only RemoteDevice objects.
     */
    public RemoteDevice getDevice(int position) {
        if (position < 0 || items == null || position >= items.size()) {
            return null;
        }
        return (RemoteDevice) items.get(position);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        bindDevice((DeviceViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

}
