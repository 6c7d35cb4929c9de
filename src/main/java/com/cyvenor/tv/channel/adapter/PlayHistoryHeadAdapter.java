/*
 * Wraps a PlayHistoryAdapter so its history cards and one extra "all history" entry share a single
 * list. The count is the history count plus one, and the extra entry sits at the last position,
 * equal to the history count. History positions therefore line up with the wrapped adapter's own
 * indexes and go straight to its createHolder and bindHolder. The extra entry is hidden while
 * history is empty; it scales up and brightens its icon on focus or hover and opens the history
 * page when clicked.
 */
package com.cyvenor.tv.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;

public class PlayHistoryHeadAdapter extends RecyclerView.Adapter {
    private PlayHistoryAdapter historyAdapter;
    private Context context;
    /**
     * View type of the trailing entry that opens the full history page.
     */
    private final int headType = 0;
    private final int historyType = 1;

    public PlayHistoryHeadAdapter(PlayHistoryAdapter historyAdapter, Context context) {
        super();
        this.historyAdapter = historyAdapter;
        this.context = context;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null wrapped adapter, getItemViewType makes every position the head type, so the
        // null holder branch is not reached through it.
        return viewType == historyType ? (historyAdapter == null ? null : historyAdapter.createHolder(parent, viewType))
                : new HeadViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.channel_mine_play_history_head_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound, the head included, when no wrapped adapter was given.
        if (historyAdapter != null) {
            if (holder instanceof PlayHistoryAdapter.HistoryViewHolder) {
                historyAdapter.bindHolder((PlayHistoryAdapter.HistoryViewHolder) holder, position);
            } else if (holder instanceof HeadViewHolder) {
                bindHead((HeadViewHolder) holder);
            }
        }
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        View headIcon;

        public HeadViewHolder(View view) {
            super(view);
            headIcon = view
                    .findViewById(R.id.channel_mine_all_history_head_icon);
        }
    }

    /**
     * Listeners are attached again on every bind, replacing the previous ones on the same view.
     */
    private void bindHead(final HeadViewHolder holder) {
        if (historyAdapter != null) {
            // The head stays counted in getItemCount even while hidden with GONE on an empty
            // history.
            if (historyAdapter.getItemCount() <= 0) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setFocusable(true);
            // On focus the entry scales up and its icon alpha goes to 0.4; on losing focus it
            // scales back and the alpha drops to 0.1.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewAnimUtil.scaleFocus(v, true);
                        holder.headIcon.setAlpha(0.4f);
                    } else {
                        ViewAnimUtil.scaleFocus(v, false);
                        holder.headIcon.setAlpha(0.1f);
                    }
                }
            });

            holder.itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (event != null) {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            ViewAnimUtil.scaleFocus(v, true);
                            holder.headIcon.setAlpha(0.4f);
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && !v.isFocused()) {
                            ViewAnimUtil.scaleFocus(v, false);
                            holder.headIcon.setAlpha(0.1f);
                        }
                    }
                    // Returns false so the hover event is not consumed and normal handling
                    // continues.
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openHistory();
                }
            });

        }
    }

    private void openHistory() {
        ChannelJumpUtils.jumpHistory(context, 15);
    }

    /**
     * Always one more than the history count: 3 history entries give 4 rows, and no wrapped
     * adapter gives 1.
     */
    @Override
    public int getItemCount() {
        return historyAdapter == null ? 1 : (historyAdapter.getItemCount() + 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they shift whenever the history list changes length.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The head's position equals the history count, or 0 when history is empty: with 3
        // entries, position 3 is the head and 0 to 2 are history cards.
        return position == (historyAdapter == null || historyAdapter.getItemCount() <= 0 ? 0
                        : historyAdapter.getItemCount()) ? headType : historyType;
    }
}
