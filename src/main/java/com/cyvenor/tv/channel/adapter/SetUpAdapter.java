package com.cyvenor.tv.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.SetUpItemModel;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

/**
 * 设置页一行选项, 选中项显示为 selected.
 */
public class SetUpAdapter extends TvRecyclerAdapter<SetUpAdapter.ItemHolder, SetUpItemModel> {

    public SetUpAdapter(Context context, List<SetUpItemModel> list) {
        super(context, list);
    }

    public List<SetUpItemModel> getDataList() {
        return getItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.channel_setup_item_height)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(parent.getResources().getColorStateList(R.color.channel_sports_date_tab_text_color));
        textView.setBackgroundResource(R.drawable.channel_sports_date_tab_bg);
        return new ItemHolder(textView);
    }

    @Override
    protected void onBindItem(ItemHolder holder, int position) {
        SetUpItemModel item = items.get(position);
        holder.textView.setText(item.getName());
        holder.textView.setSelected(item.isChecked());
    }

    static class ItemHolder extends TvViewHolder {
        final TextView textView;

        ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemUnselected() {
        }
    }
}
