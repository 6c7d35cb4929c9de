/*
 * Binds setting options to text rows, with each row's selected state following its option's
 * checked flag.
 */
package com.cyvenor.tv.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.SetUpItemModel;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;

import java.util.List;

/**
 * 设置页一行选项, 选中项显示为 selected.
 */
public class SetUpAdapter extends TvRecyclerAdapter<TextItemHolder, SetUpItemModel> {

    public SetUpAdapter(Context context, List<SetUpItemModel> list) {
        super(context, list);
    }

    /**
     * Returns the base adapter's item list as getItems gives it.
     */
    public List<SetUpItemModel> getDataList() {
        return getItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One view type only; viewType is ignored and every row uses channel_setup_item_height.
        return new TextItemHolder(parent, R.dimen.channel_setup_item_height);
    }

    @Override
    protected void onBindItem(TextItemHolder holder, int position) {
        SetUpItemModel item = items.get(position);
        holder.textView.setText(item.getName());
        // Set on every bind, so a recycled row never keeps a previous option's selected state.
        holder.textView.setSelected(item.isChecked());
    }
}
