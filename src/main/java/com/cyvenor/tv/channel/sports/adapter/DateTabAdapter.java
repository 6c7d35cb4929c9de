/*
 * Adapter for the date tabs, one label string per row. The highlighted row is kept equal to the
 * focused row, so moving focus also moves the selection.
 */
package com.cyvenor.tv.channel.sports.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.TextItemHolder;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;

import java.util.List;

/**
 * 赛程页左侧的日期列表. 选中位置跟随 setFocusedPosition.
 */
public class DateTabAdapter extends TvRecyclerAdapter<TextItemHolder, String> {

    public DateTabAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void setFocusedPosition(int focusedPosition) {
        super.setFocusedPosition(focusedPosition);
        // onBindItem reads selectedPosition, so the focused tab is drawn as selected whenever its
        // row is bound again.
        selectedPosition = focusedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextItemHolder(parent, R.dimen.channel_sports_date_tab_height);
    }

    @Override
    protected void onBindItem(TextItemHolder holder, int position) {
        holder.textView.setText(items.get(position));
        // Only the row at selectedPosition gets the selected state. Every other row is set back
        // explicitly because holders are reused.
        holder.textView.setSelected(position == selectedPosition);
    }
}
