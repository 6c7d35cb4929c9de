/*
 * Adapter for the match type filter. A click toggles one type, or, on the item with type id -1,
 * flips every item at once. It then redraws all rows and reports the clicked position. Items are
 * changed in place, so the caller's list holds the filter state.
 */
package com.cyvenor.tv.channel.sports.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.TextItemHolder;
import com.cyvenor.tv.channel.sports.bean.FilterTypeItemBean;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;

import java.util.List;

/**
 * 赛程筛选: 每个比赛类型一项, 点击切换选中; 第一项(类型 -1)全部取消, 再点全部选中.
 */
public class FilterAdapter extends TvRecyclerAdapter<TextItemHolder, FilterTypeItemBean> {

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
        // Out-of-range clicks, such as a stale position after the list shrinks, change nothing and
        // do not reach the listener.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FilterTypeItemBean bean = items.get(position);
        // Select-all item: if any real type is checked, all are unchecked; if none is, all are
        // checked. Example: A on and B off gives anyChecked true, so both end up off, and the next
        // click turns both on.
        if (bean.getTypeId() == -1) {
            boolean anyChecked = false;
            for (FilterTypeItemBean item : items) {
                if (item.getTypeId() != -1 && item.isChecked()) {
                    anyChecked = true;
                    break;
                }
            }
            for (FilterTypeItemBean item : items) {
                // The -1 item's own flag is flipped too, but onBindItem never draws it as
                // selected.
                item.setChecked(!anyChecked);
            }
        } else {
            bean.setChecked(!bean.isChecked());
        }
        // Full refresh, since a -1 click can change every row.
        notifyDataSetChanged();
        if (onFilterSelectListener != null) {
            // Reports the clicked index, not the new checked state, so the listener must read the
            // items to learn what changed.
            onFilterSelectListener.onSelect(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextItemHolder(parent, R.dimen.channel_sports_date_tab_height);
    }

    @Override
    protected void onBindItem(TextItemHolder holder, int position) {
        FilterTypeItemBean bean = items.get(position);
        holder.textView.setText(bean.getTypeName());
        holder.textView.setSelected(bean.getTypeId() != -1 && bean.isChecked());
    }

    public interface OnFilterSelectListener {
        void onSelect(int newIndex);
    }
}
