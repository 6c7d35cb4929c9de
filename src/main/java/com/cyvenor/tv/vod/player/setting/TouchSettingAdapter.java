/*
 * Backs a RecyclerView in the touch settings panel with one radio-group row per IRadioSettingItem,
 * and passes checks to a RadioItemListener. The list given to setItems is kept by reference.
 * updateSpeedPlay changes it in place, removing or appending the speed row, and updateQuality
 * changes the selected quality on the quality rows. Every row uses the same layout, so there is a
 * single view type.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.setting.callback.RadioItemListener;
import com.cyvenor.tv.vod.player.setting.data.IRadioSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingQualityItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingSpeedPlayItem;
import com.cyvenor.tv.vod.player.setting.subview.TouchRadioGroupView;

import java.util.List;

public class TouchSettingAdapter extends RecyclerView.Adapter<TouchSettingAdapter
        .RadioViewHolder> {
    private RadioItemListener itemCheckedListener;
    private List<IRadioSettingItem> radioItems;

    public void setItemCheckedListener(RadioItemListener itemCheckedListener) {
        this.itemCheckedListener = itemCheckedListener;
    }

    public void setItems(List<IRadioSettingItem> items) {
        // The list is kept by reference, so the adds and removes in updateSpeedPlay also change
        // the caller's list. For those calls to work, the list must be mutable.
        this.radioItems = items;
        notifyDataSetChanged();
    }

    /**
     * 外部更新变速
     */
    public void updateSpeedPlay(boolean isNeedClean, float userSpeedPlay) {
        if (radioItems != null) {
            Logger.d("TouchSettingAdapter", "updateSpeedPlay:" + isNeedClean + "," +
                    userSpeedPlay);
            List<Float> speedPlayList = ServerSideConfigs.getSpeedPlayList();
            int position = 0;
            // A speed missing from the server list selects position 0. For example, with the list
            // [1.0, 2.0], a speed of 2.0 gives position 1.
            if (speedPlayList.contains(userSpeedPlay)) {
                position = speedPlayList.indexOf(userSpeedPlay);
            }
            int index = -1;
            // The scan runs from the end and stops at the first 1006 row, so the last speed row is
            // the one updated.
            for (int i = radioItems.size() - 1; i >= 0; i--) {
                ISettingItem item = radioItems.get(i);
                if (item.getViewType() == 1006) {
                    ((RadioSettingSpeedPlayItem) item).setCurrentPos(position);
                    index = i;
                    break;
                }
            }
            // Removing or appending a row changes the row count, so the whole list is refreshed.
            if (!isNeedClean && index >= 0) {
                radioItems.remove(index);
                notifyDataSetChanged();
            } else if (isNeedClean && index == -1) {
                // The adapter holds no Context, so the one from AppContext is used.
                Context context = AppContext.getContext();
                RadioSettingSpeedPlayItem item = new RadioSettingSpeedPlayItem
                        (SettingItemFactory.createSpeedPlayItems(), context);
                item.setCurrentPos(position);
                radioItems.add(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 外部更新分辨率
     */
    public void updateQuality(QualityInfo quality) {
        // There is no null check here, unlike updateSpeedPlay, so setItems must have been called
        // first.
        for (int i = 0; i < radioItems.size(); i++) {
            IRadioSettingItem item = radioItems.get(i);
            if (item instanceof RadioSettingQualityItem) {
                ((RadioSettingQualityItem) item).setCurrentQuality(quality);
                // Only the rows that changed are rebound.
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .vodplayer_touch_setting_item_view, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        IRadioSettingItem item = getItem(position);
        if (item != null) {
            holder.titleView.setText(item.getName());
            // The listener is set again on each bind because holders are reused across rows.
            holder.radioGroupView.bindItem(item, item.getItems());
            holder.radioGroupView.setOnItemCheckedListener(itemCheckedListener);
        }
    }

    @Override
    public int getItemCount() {
        return radioItems != null ? radioItems.size() : 0;
    }

    /**
     * Returns null for positions past the end of the list or before any items are set.
     */
    private IRadioSettingItem getItem(int position) {
        if (radioItems != null && radioItems.size() > position) {
            return radioItems.get(position);
        }
        return null;
    }

    static class RadioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TouchRadioGroupView radioGroupView;

        RadioViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.vodplayer_touch_setting_radio_item_title_tv);
            radioGroupView = itemView.findViewById(R.id.vodplayer_touch_setting_radio_item_rd);
        }
    }
}
