package com.cyvenor.tv.channel.sports.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.sports.bean.FilterTypeItemBean;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

/**
 * 赛程筛选: 每个比赛类型一项, 点击切换选中; 第一项(类型 -1)全部取消, 再点全部选中.
 */
public class FilterAdapter extends TvRecyclerAdapter<FilterAdapter.FilterHolder, FilterTypeItemBean> {

    private OnFilterSelectListener onFilterSelectListener;

    public FilterAdapter(Context context, List<FilterTypeItemBean> list) {
        super(context, list);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toggle(position);
            }
        });
    }

    public void setOnFilterSelectListener(OnFilterSelectListener onFilterSelectListener) {
        this.onFilterSelectListener = onFilterSelectListener;
    }

    private void toggle(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        FilterTypeItemBean bean = items.get(position);
        if (bean.getTypeId() == -1) {
            boolean anyChecked = false;
            for (FilterTypeItemBean item : items) {
                if (item.getTypeId() != -1 && item.isChecked()) {
                    anyChecked = true;
                    break;
                }
            }
            for (FilterTypeItemBean item : items) {
                item.setChecked(!anyChecked);
            }
        } else {
            bean.setChecked(!bean.isChecked());
        }
        notifyDataSetChanged();
        if (onFilterSelectListener != null) {
            onFilterSelectListener.onSelect(position);
        }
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
        return new FilterHolder(textView);
    }

    @Override
    protected void onBindItem(FilterHolder holder, int position) {
        FilterTypeItemBean bean = items.get(position);
        holder.textView.setText(bean.getTypeName());
        holder.textView.setSelected(bean.getTypeId() != -1 && bean.isChecked());
    }

    public interface OnFilterSelectListener {
        void onSelect(int newIndex);
    }

    static class FilterHolder extends TvViewHolder {
        private final TextView textView;

        FilterHolder(View itemView) {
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
