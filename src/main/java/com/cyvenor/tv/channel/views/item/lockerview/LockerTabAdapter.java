/*
 * Adapts a locker's modules to a horizontal row of text tabs. setModules supplies the list, and
 * setSelectedIndex records which tab is current. bindTab marks only that position as selected
 * whenever a tab is bound; changing the index does not by itself rebind any view.
 */
package com.cyvenor.tv.channel.views.item.lockerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

/**
 * 储物抽屉tab列表的adapter
 */
public class LockerTabAdapter extends TvRecyclerAdapter {

    /**
     * Index of the current tab; it defaults to 0 and is not checked against the list size.
     */
    private int selected;

    public LockerTabAdapter(Context context) {
        super(context, null);
    }

    public void setModules(List<ChannelModuleListBean> newList) {
        if (null != newList) {
            // An equal list only triggers a refresh, which still rebinds the tabs so that a new
            // selected index shows.
            if (null != items && items.equals(newList)) {
                notifyDataSetChanged();
            } else {
                setItems(newList);
            }
        }
    }

    public void setSelectedIndex(int position) {
        this.selected = position;
    }

    public ChannelModuleListBean getModule(int position) {
        return null != items && position >= 0 && position < items.size() ? (ChannelModuleListBean) items.get(position) : null;
    }

    protected void bindTab(TabHolder viewHolder, int position) {
        final ChannelModuleListBean module = getModule(position);
        if (null == module) {
            return;
        }
        viewHolder.titleView.setText(StringUtils.getDisplayText(module.getModuleTitle()));
        // Only the recorded index is marked, e.g. with selected at 2 the tab at 2 is selected and
        // every other bound tab is cleared.
        viewHolder.titleView.setSelected(position == selected);
    }

    @Override
    protected void onBindItem(TvViewHolder viewHolder, int position) {
        bindTab((TabHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @NonNull
    public TabHolder createTabHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of this layout must be a TextView, because it is cast directly.
        final TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.channel_layout_item_locker_tab_view, parent, false);
        return new TabHolder(textView);
    }

    /* package */ static class TabHolder extends LockerItemViewHolder {

        TextView titleView;

        public TabHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
            final Context context = titleView.getContext();
            // The background is a state drawable built from half the scaled tab height and a
            // transparent colour.
            ViewHelper.setBackgroundCompat(this.titleView, ViewHelper.createStateDrawable(context,
                    ViewHelper.getScaledDimensionPx(context, R.dimen.channel_locker_title_item_height) / 2,
                    R.color.transparent));
        }

        @Override
        public void onItemSelected() {
            super.onItemSelected();
            // 选中状态由 LockerView 统一设置
            titleView.setSelected(false);
        }

        @Override
        public void onItemUnselected() {
            super.onItemUnselected();
            // Both callbacks clear the selected state; LockerView's global focus listener sets it
            // again on the current tab once focus leaves the tab row.
            titleView.setSelected(false);
        }
    }
}
