package com.cyvenor.tv.channel.sports.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

/**
 * 赛程页左侧的日期列表. 选中位置跟随 setFocusedPosition.
 */
public class DateTabAdapter extends TvRecyclerAdapter<DateTabAdapter.DateHolder, String> {

    public DateTabAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void setFocusedPosition(int focusedPosition) {
        super.setFocusedPosition(focusedPosition);
        selectedPosition = focusedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.channel_sports_date_tab_height)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(parent.getResources().getColorStateList(R.color.channel_sports_date_tab_text_color));
        textView.setBackgroundResource(R.drawable.channel_sports_date_tab_bg);
        return new DateHolder(textView);
    }

    @Override
    protected void onBindItem(DateHolder holder, int position) {
        holder.textView.setText(items.get(position));
        holder.textView.setSelected(position == selectedPosition);
    }

    static class DateHolder extends TvViewHolder {
        private final TextView textView;

        DateHolder(View itemView) {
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
