/*
 * Base adapter for the tag menus. It keeps its own copy of the items, a selected position, and
 * optional selection, click and focus listeners shared by all its view holders. bindItem asks
 * FocusHelper to focus the row at the selected position. Each holder's focus listener updates that
 * position and fires onItemSelected when focus lands on a different view, while a click fires the
 * click listener instead.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvenor.tv.pianku.callback.ItemSelectedListener;
import com.cyvenor.tv.pianku.callback.ValueCallback;
import com.cyvenor.tv.pianku.util.FocusHelper;
import com.cyvenor.tv.pianku.view.PiankuTagView;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @简述：左侧标签list适配器基类
 */
public abstract class BaseMenuAdapter<T> extends BaseAdapter2 {


    /**
     * Filled by setItems; the caller's list itself is not kept.
     */
    protected List<T> items = new ArrayList<T>();

    private static String TAG = "BaseMenuAdapter";


    protected LayoutInflater inflater;

    protected int selectedPosition;

    protected ItemSelectedListener selectionListener;

    private ValueCallback clickListener;

    private View.OnFocusChangeListener focusListener;

    /**
     * The last focused or clicked tag view; onItemSelected fires only when focus reaches a view
     * other than this one.
     */
    private View selectedView;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public BaseMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the contents without notifying, so callers must call notifyDataSetChanged. A null
     * or empty list leaves the adapter empty.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }


    public void setSelectionListener(ItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setClickListener(ValueCallback<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusListener = focusChangeListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(items.get(position), position);
        // Binding the selected row is what moves focus to it, so setSelectedPosition must run
        // before the data change is notified.
        if (position == selectedPosition) {
            FocusHelper.getInstance().requestFocus(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }


    public abstract class BaseMenuViewHolder<T> extends BaseViewHolder<T> {

        public PiankuTagView tagView;

        public BaseMenuViewHolder(PiankuTagView tagView) {
            super(tagView);
            this.tagView = tagView;
            ViewHelper.setHoverFocusListener(tagView);
        }

        @Override
        public void bind(final T data, final int position) {
            super.bind(data, position);
            bindData(data);

            // Set again on each bind, replacing the earlier listener, so data and position always
            // belong to the row now shown.
            tagView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        if (selectionListener != null) {
                            // Focus coming back to the same view does not fire onItemSelected
                            // again.
                            if (tagView != selectedView) {
                                if (selectedView != null) {
                                    selectedView.setSelected(false);
                                }
                                selectedView = tagView;
                                selectionListener.onItemSelected(data);
                            }
                        }
                        // Updated on any focus gain, even when no selection listener is set.
                        selectedPosition = position;
                    }
                    if (focusListener != null) {
                        focusListener.onFocusChange(view, hasFocus);
                    }

                }
            });
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onValueChanged(data);
                    }
                    // A click remembers the view but leaves selectedPosition and the old view's
                    // selected state unchanged.
                    selectedView = tagView;

                }
            });
        }

        protected abstract void bindData(T data);
    }
}
