/*
 * Builds and binds rows for a list of live programs, showing each program's title, month-day start
 * time, live state, pay badge and poster. Every row is forced into the other-live show mode, and
 * its live state comes from the item's own PlayStatus. A playing id, set through setPlayingId,
 * marks the row whose item id matches it. The id is read only at bind time, so rows already on
 * screen keep their mark until they are bound again.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

/**
 * playbill adapter for more live
 *
 */
public class LivePlayBillAdapter extends PlayBillBaseAdapter {

    private String playingId;

    @Override
    public void onBindItem(PlayBillViewHolder holder, int position) {
        // The cast relies on createHolder only returning LivePlayBillViewHolder.
        bindLiveItem((LivePlayBillViewHolder) holder, position);
    }

    @Override
    public void onBindItem(TvViewHolder holder, int position) {
        bindLiveItem((LivePlayBillViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    public LivePlayBillAdapter(Context context, List items) {
        super(context, items);
    }

    /**
     * setPlayingId
     *
     * @param playingId
     */
    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public LivePlayBillViewHolder createHolder(ViewGroup parent, int pos) {
        LivePlayBillItem item = new LivePlayBillItem(context);
        return new LivePlayBillViewHolder(item, getItemCount());
    }

    public void bindLiveItem(LivePlayBillViewHolder holder, int position) {
        // The base binding attaches the select listener first when this is row 0.
        super.onBindItem(holder, position);
        if (items != null && items.size() > position) {
            PlayBillModel.PlayBillItemModel entity =
                    (PlayBillModel.PlayBillItemModel) items.get(position);
            if (entity != null) {
                LivePlayBillUtils.PlayStatus liveStatus = entity.getLiveStatus();
                holder.item.setLiveShowMode(LivePlayBillItem.LiveShowMode.MODE_OTHER_LIVE);
                holder.item.setTitle(LivePlayBillUtils.emptyIfBlank(
                        entity.getLiveTitle()));
                holder.item.setTime(LivePlayBillUtils.formatMonthDayTime(
                        entity.getLiveBeginTime()));
                // Playing maps to 0 and not-started maps to 1; any other status, including null,
                // falls through to 2.
                if (LivePlayBillUtils.PlayStatus.STATUS_PLAYING == liveStatus) {
                    holder.item.setLiveStatus(0);
                } else if (LivePlayBillUtils.PlayStatus.STATUS_NOT_START == liveStatus) {
                    holder.item.setLiveStatus(1);
                } else {
                    holder.item.setLiveStatus(2);
                }
                // Because equals is called on playingId, an item with a null id is simply not
                // marked.
                if (!StringUtils.isStringEmpty(playingId) && playingId.equals(entity.getId())) {
                    holder.item.setPlaying(true);
                } else {
                    holder.item.setPlaying(false);
                }
                applySubscript(holder.item, entity.getPayStyle());
                loadImage(holder.item, entity.getImgUrl());
            }
        }
    }
}
