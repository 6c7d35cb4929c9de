/*
 * Adapts a play bill list to a horizontal list whose position 0 is a fixed head row and whose
 * remaining positions show the items, each at index position minus one. The owner sets the show
 * mode, playing id and attached item count before binding. Each bind reads that shared state: the
 * head row switches its layout and count text by mode, and item rows derive a status code and a
 * playing flag from the model, the playing id and the channel. The extra head slot is added in
 * getItemCount and removed again wherever a position is turned into an item index.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.data.model.PlayBillModel.PlayBillItemModel;
import com.cyvenor.tv.live.ui.playbillview.LivePlayBillItem.LiveShowMode;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.LivePlayBillUtils.PlayStatus;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * 节目单布局适配器
 */

public class PlayBillAdapter extends PlayBillBaseAdapter {

    /**
     * View type for every row after the head, as chosen in getItemViewType.
     */
    private final int typeLive = 1;
    private final int typeHead = 0;
    private final int typeVod = 1;
    private LiveShowMode liveShowMode;
    private LivePlayerData channel;
    /**
     * Item count of the attached play bill, shown in the head row's count text while in live room
     * mode.
     */
    private int attachItemCount;
    private String changeText;
    /**
     * Id of the program now playing; an item row is marked as playing only when its model id
     * equals it.
     */
    private String playingId;

    public PlayBillAdapter(Context context, List<PlayBillItemModel> items, LivePlayerData channel) {
        super(context, items);
        this.channel = channel;
        // The suffix text is read once here and appended to the attached count on each head bind.
        initChangeText();
    }

    private void initChangeText() {
        changeText = context.getResources().getString(R.string.ottlive_chang);
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setAttachItemCount(int attachItemCount) {
        this.attachItemCount = attachItemCount;
    }

    public LiveShowMode getLiveShowMode() {
        return liveShowMode;
    }

    public void setLiveShowMode(LiveShowMode showMode) {
        liveShowMode = showMode;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the head; every other position is an item row.
        return position == 0 ? typeHead : typeLive;
    }


    @Override
    public PlayBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHead) {
            View view = inflater.inflate(R.layout.ottlive_item_playbill_head, parent, false);
            // Holders get the full count, head row included.
            return new HeadViewHolder(view, getItemCount());
        } else {
            LivePlayBillItem view = new LivePlayBillItem(context);
            return new LivePlayBillViewHolder(view, getItemCount());
        }
    }

    @Override
    protected void onBindItem(PlayBillViewHolder holder, int position) {
        super.onBindItem(holder, position);
        // Position p shows item p - 1, so with 3 items positions 1 to 3 are valid and position 4
        // fails here (3 <= 3). The head at position 0 also passes this check and is bound below
        // without touching the list.
        if (items == null || items.size() <= position - 1) {
            Logger.d("ActivityLivePlayBillAdapter", "onBindViewHolder and data error");
            return;
        }
        if (holder instanceof HeadViewHolder) {
            bindHeadHolder((HeadViewHolder) holder);
        } else {
            // The head holds position 0, so the list index is one lower than the adapter position.
            PlayBillItemModel model = (PlayBillItemModel) items.get(position - 1);
            if (model == null) {
                Logger.d("ActivityLivePlayBillAdapter", "onBindViewHolder and data error");
                return;
            }
            if (holder instanceof LivePlayBillViewHolder) {
                PlayStatus playStatus = model.getLiveStatus();
                bindItemHolder((LivePlayBillViewHolder) holder, model, playStatus);
            }
        }
    }

    private void bindHeadHolder(@NonNull HeadViewHolder holder) {
        if (LiveShowMode.MODE_LIVE_ROOM == liveShowMode) {
            holder.specialOtherLayout.setVisibility(View.VISIBLE);
            holder.specialRoomLayout.setVisibility(View.GONE);
            // In live room mode the head shows the other-live layout with the attached count, e.g.
            // a count of 5 gives "5" followed by the suffix text.
            holder.liveCountText.setText(LivePlayBillUtils.emptyIfBlank(attachItemCount + changeText));
        } else {
            holder.specialOtherLayout.setVisibility(View.GONE);
            holder.specialRoomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindItemHolder(@NonNull LivePlayBillViewHolder holder, @NonNull PlayBillItemModel model,
            PlayStatus playingStatus) {
        // Holders are reused, so elements left from a previous bind are cleared before this model
        // is applied.
        holder.item.releaseElements();
        holder.item.setLiveShowMode(liveShowMode);
        // Live room mode titles each row with the camera text; other modes use the program's live
        // title.
        holder.item.setTitle(LivePlayBillUtils.emptyIfBlank(
                liveShowMode == LiveShowMode.MODE_LIVE_ROOM ? model.getCameraText()
                        : model.getLiveTitle()));
        holder.item.setTime(LivePlayBillUtils.formatMonthDayTime(model.getLiveBeginTime()));
        PlayStatus activityLiveStatus = model.getActivityLiveStatus();
        // 0 means playing, 1 not started, 2 anything else. The activity status decides first, and
        // only when the activity is playing does the item's own status refine it, e.g. activity
        // PLAYING with item NOT_START gives 1, while activity NOT_START always gives 1.
        int statusType;
        if (PlayStatus.STATUS_PLAYING == activityLiveStatus) {
            if (PlayStatus.STATUS_PLAYING == playingStatus) {
                statusType = 0;
            } else if (PlayStatus.STATUS_NOT_START == playingStatus) {
                statusType = 1;
            } else {
                statusType = 2;
            }
        } else if (PlayStatus.STATUS_NOT_START == activityLiveStatus) {
            statusType = 1;
        } else {
            statusType = 2;
        }
        holder.item.setLiveStatus(statusType);
        // A row is marked playing only if its id matches the playing id and either it is currently
        // playing (status 0) or the channel has the player flag set; every other row is explicitly
        // reset to not playing because holders are reused.
        if (!StringUtils.isEmpty(playingId) && playingId.equals(model.getId())) {
            if (statusType == 0 || LivePlayBillUtils.isPlayerFlagSet(channel)) {
                holder.item.setPlaying(true);
            } else {
                holder.item.setPlaying(false);
            }
        } else {
            holder.item.setPlaying(false);
        }
        applySubscript(holder.item, model.getPayStyle());
        loadImage((SimpleView) holder.item, model.getImgUrl());
    }

    @Override
    public int getItemCount() {
        // One more than the base count, the extra slot being the head at position 0.
        return super.getItemCount() + 1;
    }

    public static class HeadViewHolder extends PlayBillViewHolder {

        ScaleImageView roomIconView;
        ScaleLinearLayout specialRoomLayout;
        ScaleLinearLayout specialOtherLayout;
        ScaleTextView liveCountText;

        public HeadViewHolder(@NonNull View itemView, int itemCount) {
            super(itemView, itemCount);
            ViewHelper.setBackgroundCompat(itemView, ViewHelper
                    .createStateDrawable(itemView.getContext(), 0,
                            R.color.ottlive_playbill_live_room_bg_color));
            specialRoomLayout =
                    (ScaleLinearLayout) itemView.findViewById(R.id.ottlive_playbill_item_special_room);
            specialOtherLayout =
                    (ScaleLinearLayout) itemView.findViewById(R.id.ottlive_playbill_item_special_other);
            liveCountText =
                    (ScaleTextView) itemView.findViewById(R.id.ottlive_playbill_live_count_stv);
            roomIconView =
                    (ScaleImageView) itemView.findViewById(R.id.ottlive_playbill_item_special_room_icon_siv);
        }

        @Override
        public void onItemSelected() {
            super.onItemSelected();
            // The room icon swaps to its focused drawable while the head is selected and back on
            // unselect.
            roomIconView.setBackgroundResource(R.drawable.ottlive_playbill_live_icon_focus);
        }

        @Override
        public void onItemUnselected() {
            super.onItemUnselected();
            roomIconView.setBackgroundResource(R.drawable.ottlive_playbill_live_icon);
        }

        @Override
        public void recycle() {
        }

    }

}
