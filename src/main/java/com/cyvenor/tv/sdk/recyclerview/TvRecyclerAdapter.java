/*
 * Adapter base that keeps its own copy of the item list, attaches TV-style focus, hover and click
 * handling to every item view, and leaves item content to subclasses through onBindItem. setItems,
 * addItems/appendItems and prependItems each edit the internal list and then issue the matching
 * RecyclerView notifications. When an item view gains focus, its current adapter position is
 * stored in focusedPosition, the holder's onItemSelected runs, and the focus listener is told.
 * Clicks are reported by adapter position as well. Holders must be TvViewHolder subclasses, since
 * onBindViewHolder casts to that type.
 */
package com.cyvenor.tv.sdk.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.cyvenor.tv.base.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 【recyclerview 封装类】
 * 1. 封装 onFocus, onClick 及 onHover.
 *
 **/
public abstract class TvRecyclerAdapter<VH extends TvViewHolder, T> extends RecyclerView.Adapter {

    /**
     * Handed to every holder in bindTvViewHolder, so a new config reaches a holder only when it is
     * bound again.
     */
    private HolderConfig holderConfig;
    protected Context context;
    /**
     * Filled by copying the caller's list, but getItems hands out this list itself, not a copy.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    protected final int noPosition = RecyclerView.NO_POSITION;
    // 类似焦点, 但只用于标识数据(非view)选择的位置.
    protected int selectedPosition = noPosition;
    private OnItemClickListener onItemClickListener;
    /**
     * Updated by focus events and shifted by prependItems; it starts at 0, not at noPosition.
     */
    private int focusedPosition;
    private OnItemFocusListener onItemFocusListener;


    /**
     * Copies the given list and treats null as empty; ids are marked stable, and getItemId returns
     * the position.
     */
    public TvRecyclerAdapter(Context context, List<? extends T> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
        setHasStableIds(true);
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * 设定ItemView配置信息，如此设定的信息，在绑定 ViewHolder 时进行传递
     */
    public void setHolderConfig(HolderConfig holderConfig) {
        this.holderConfig = holderConfig;
    }


    // get select position which usually the focus position
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Null clears the data. Any other list replaces the contents unless they are already equal,
     * resets the selection to -1 (the same value as noPosition) and redraws the whole set.
     */
    public void setItems(List<T> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (list == null) {
            items.clear();
            notifyDataSetChanged();

        } else {
            // Skipping the copy for an equal list also covers a caller passing back the list from
            // getItems, where clear() would empty both lists before addAll.
            if (!items.equals(list)) {
                items.clear();
                items.addAll(list);
            }
            this.selectedPosition = -1;
            notifyDataSetChanged();
            Logger.info("TvRecyclerAdapter", "updateData");
        }
    }

    /**
     * 注意：此addAll仅仅只在原数据集尾部增加新数据，禁止原数据集变化，不要用到特别地方或者导致不可预料的后果
     */
    public void appendItems(final List<T> list) {
        addItems(list, false);
    }

    /***
     *
     * @param list 追加的数据集
     * @param notifyLastExisted true ：刷新原数据集最后一个数据，false ：不刷新
     */
    public void addItems(final List<? extends T> list, boolean notifyLastExisted) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The size before appending, which is also the index of the first new item.
        int originCount = items.size();
        // Returns before any notification when there is nothing to add.
        if (list == null || list.size() == 0) {
            return;
        }

        items.addAll(list);
        // Example: 5 existing items plus 3 new ones gives an insert at 5 of 3 items. With
        // notifyLastExisted the changed range is start 4, count 4, so item 4 is rebound too.
        // Otherwise it is start 5, count 3.
        int changeCount = items.size() - originCount;
        notifyItemRangeInserted(originCount, changeCount);
        if (notifyLastExisted && originCount > 0) {
            notifyItemRangeChanged(originCount - 1, changeCount + 1);
        } else {
            notifyItemRangeChanged(originCount, changeCount);
        }
    }

    /**
     * 注意：此addAll仅仅只在原数据集首部增加新数据，禁止原数据集变化，不要用到特别地方或者导致不可预料的后果
     */
    public void prependItems(List<? extends T> list) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (list == null || list.size() == 0) {
            return;
        }
        items.addAll(0, list);
        // The focused index moves with the data: with focus at 2 and 3 items prepended, it becomes
        // 5.
        this.setFocusedPosition(this.getFocusedPosition() + list.size());
        notifyItemRangeInserted(0, list.size());
        // Every item is marked changed because all existing positions have shifted.
        notifyItemRangeChanged(0, items.size());
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items are inserted before it.
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    protected abstract void onBindItem(VH holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindTvViewHolder((TvViewHolder) holder, position);
    }

    /**
     * Runs on every bind and replaces the listeners set on earlier binds, so each recycled view
     * holds one set of handlers tied to its current holder.
     */
    public void bindTvViewHolder(final TvViewHolder viewHolder, int position) {
        viewHolder.setConfig(holderConfig);
        viewHolder.itemView.setFocusable(true);
        viewHolder.itemView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    viewHolder.onHoverExit();
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    viewHolder.onHoverEnter();
                }
                // Returning false leaves the hover event unconsumed, so the view's own hover
                // handling still runs.
                return false;
            }
        });
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    viewHolder.onItemUnselected();
                } else {
                    // The position is read when focus arrives, not fixed at bind time, so it
                    // reflects inserts made after binding.
                    focusedPosition = viewHolder.getAdapterPosition();
                    viewHolder.onItemSelected();
                    if (onItemFocusListener != null) {
                        onItemFocusListener.onItemFocus(viewHolder.getAdapterPosition());
                    }
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            }
        });

        // Content binding runs last, after the config and listeners are in place; the cast to VH
        // is unchecked.
        onBindItem((VH) viewHolder, position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public interface OnItemFocusListener {
        void onItemFocus(int position);
    }

    public void setOnItemFocusListener(OnItemFocusListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
