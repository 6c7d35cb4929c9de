/*
 * Lists SLayerItem rows as plain text titles showing each item's type name. onCreateViewHolder and
 * onBindViewHolder route to createHolder and bindItem, and getItemViewType decides between
 * TitleViewHolder for non-null items and SimpleViewHolder for null entries.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.http.bean.SLayerItem;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends BaseAdapter2 {
    /**
     * Never reassigned; setItems only clears and refills it, so the caller's own list is not held.
     */
    private List<SLayerItem> items = new ArrayList<SLayerItem>();
    private LayoutInflater inflater;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TitleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<SLayerItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        // Type 1 comes from getItemViewType for a non-null item; -1 for a null entry or invalid
        // position takes the default layout.
        if (1 == type) {
            View itemView = inflater.inflate(R.layout.pianku_tag_menu_title_item, parent, false);
            return new TitleViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.pianku_default_item, parent, false);
            return new SimpleViewHolder(itemView);
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.bind(items.get(position), position);
        } else {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || position >= items.size() || position < 0
                || items.get(position) == null) {
            return -1;
        }
        return 1;
    }

    /**
     * Static, so it holds no reference to the adapter and only touches its own TextView.
     */
    public static class TitleViewHolder extends BaseViewHolder<SLayerItem> {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.pianku_tag_menu_title_item);
        }

        @Override
        public void bind(SLayerItem item, int position) {
            // Expects a non-null item; null entries are given SimpleViewHolder through
            // getItemViewType, so they are not bound here.
            titleView.setText(item.getTypeName());
        }
    }
}
