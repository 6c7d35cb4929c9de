/*
 * Feeds a RecyclerView of EPG items, optionally followed by one extra trailing row built from the
 * related-play model. updateData stores that model, the display mode and the play callback before
 * refreshing, and binding then reads them. getItemCount adds one for the trailing row,
 * getItemViewType gives every row the same layout chosen by the display mode, and createItemHolder
 * builds a touch or plain view depending on touchMode. appendData grows the list while moving
 * focus off the trailing row, and recycling hands each EPG holder its own onRecycle hook.
 */
package com.cyvenor.tv.vod.dynamic.recycle.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgHorView;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgItemHolder;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgTouchHorView;
import com.cyvenor.tv.vod.dynamic.recycle.view.VodEpgTouchVerView;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends TvRecyclerAdapter<TvViewHolder, IVodEpgBaseItem> {
    /**
     * Compile-time constants, so they can serve as case labels in createItemHolder;
     * getItemViewType returns one of them.
     */
    private final int viewTypeHor = 1;
    private final int viewTypeVer = 2;
    /**
     * Set by updateData; 1 selects the horizontal layout, and any other value selects the vertical
     * one.
     */
    private int displayMode;
    /**
     * Read only when a holder is created, so a change affects only holders built afterwards.
     */
    private boolean touchMode;
    /**
     * When non-null, getItemCount counts one extra row at the end, and bindViewHolder fills that
     * row from this model.
     */
    private VideoInfoRelatedPlayModel relatedPlayModel;
    private PlayerUiListener playCallback;

    @Override
    public void onBindItem(TvViewHolder holder, final int position) {
        bindViewHolder((VodEpgItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((TvViewHolder) holder);
    }

    public DynamicAdapter(Context context) {
        super(context, null);
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    @Override
    public long getItemId(int position) {
        // A position equal to the count is moved back by one when the trailing row exists.
        // Positions past the list, including the trailing row, use the position itself as id: with
        // 3 items and a related model, position 3 gets id 3.
        if (position == getItemCount() && hasRelatedModel()) {
            --position;
        }
        long itemId;
        if (items == null || items.size() <= position) {
            itemId = position;
        } else {
            IVodEpgBaseItem item = items.get(position);
            // A listed item takes a hash that VodPlayUtils builds from the item and its position;
            // a null entry uses the position instead.
            itemId = item == null ? position : VodPlayUtils.getItemHash(item, position);
        }
        return itemId;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasRelatedModel() ? 1 : 0);
    }

    /**
     * Returns null for any view type other than the two constants.
     */
    public VodEpgItemHolder createItemHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        VodEpgItemHolder holder = null;
        switch (viewType) {
            case viewTypeHor:
                VodEpgHorView epgHorView = touchMode ? new VodEpgTouchHorView(context) : new VodEpgHorView(context);
                holder = new VodEpgHorViewHolder(epgHorView);
                break;
            case viewTypeVer:
                TitleOutVerView titleOutVerView = touchMode ? new VodEpgTouchVerView(context) : new TitleOutVerView(context);
                holder = new TitleOutVerViewHolder(titleOutVerView);
                break;
            default:
                break;
        }
        return holder;
    }

    public void bindViewHolder(VodEpgItemHolder holder, final int position) {
        if (items == null) {
            Logger.error("DynamicAdapter", "onBindViewHolder failed mDataList is null ");
            return;
        }

        // On Lollipop and later, the focused card is raised to Z 1 and lowered back to 0 when it
        // loses focus, so it draws above its neighbours. Earlier releases get no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewCompat.setZ(v, 1f);
                    } else {
                        ViewCompat.setZ(v, 0f);
                    }
                }
            });
        }

        IVodEpgBaseItem epgBaseItem = null;
        // Whenever the related model is set, the last position belongs to it, so that model is
        // converted to a list item instead of being read from items.
        if (hasRelatedModel() && position == getItemCount() - 1) {
            epgBaseItem = VodPlayUtils.toVideoListItem(relatedPlayModel);
        } else if (position < items.size()) {
            epgBaseItem = items.get(position);
        }
        // A position with no list entry, or with a null entry, is logged and left unbound.
        if (epgBaseItem == null) {
            Logger.error("DynamicAdapter", "onBindViewHolder failed epgBaseItem is null ,position = " + position);
            return;
        }
        holder.bindItem(context, epgBaseItem, true, position, playCallback);
    }

    public void updateData(List<IVodEpgBaseItem> list, VideoInfoRelatedPlayModel relatedPlayModel,
                           int mode, PlayerUiListener callback) {
        // The fields are stored before the refresh, so the rebinding it triggers sees the new
        // model, mode and callback.
        this.relatedPlayModel = relatedPlayModel;
        displayMode = mode;
        playCallback = callback;
        // When the caller passes the list already held, it is only re-notified; any other list,
        // null included, goes to setItems.
        if (items != null && items == list) {
            notifyDataSetChanged();
        } else {
            setItems(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return displayMode == 1 ? viewTypeHor : viewTypeVer;
    }

    public void releaseHolder(TvViewHolder holder) {
        // Base recycling runs first, and then holders of the EPG type get their own onRecycle.
        super.onViewRecycled(holder);
        if (holder instanceof VodEpgItemHolder) {
            ((VodEpgItemHolder) holder).onRecycle();
        }
    }

    public void appendData(List<IVodEpgBaseItem> data, @NonNull final VodChildRecyclerView childRecyclerView) {
        // Without a trailing row there is no row to move focus away from, so the base append is
        // enough.
        if (!hasRelatedModel()) {
            appendItems(data);
            return;
        }

        View focusView = childRecyclerView.findFocus();
        if (focusView != null) {
            int focusPosition = childRecyclerView.getChildAdapterPosition(focusView);
            // Focus is on the trailing related row. Appended items are inserted before it, so
            // focus first moves to the row above and key dispatch is blocked. With 5 items plus
            // the related row, focus at position 5 moves to position 4.
            if (getItemCount() == focusPosition + 1) {
                RecyclerView.LayoutManager layoutManager = childRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View view = layoutManager.findViewByPosition(focusPosition - 1);
                    if (view != null) {
                        childRecyclerView.setBlockDispatchKeyEvent(true);
                        view.requestFocus();
                    }
                }
            }
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // Empty or null data changes nothing, so key dispatch is released at once.
        if (data == null || data.size() == 0) {
            childRecyclerView.setBlockDispatchKeyEvent(false);
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
        // Key dispatch is released from a posted runnable rather than in this call, so keys stay
        // blocked until the view's message queue reaches it after the notify.
        childRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                childRecyclerView.setBlockDispatchKeyEvent(false);
            }
        });
    }

    private boolean hasRelatedModel() {
        return relatedPlayModel != null;
    }

    public void clearData() {
        // Empties the list in place without notifying observers. The related model is kept, so
        // getItemCount still adds its row.
        if (items != null) {
            items.clear();
        }
    }
}
