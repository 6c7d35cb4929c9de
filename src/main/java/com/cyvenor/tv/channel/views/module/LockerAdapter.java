/*
 * Header section with a single item that hands the whole module bean to a LockerView. The base
 * gets an empty list, and the count is fixed at one. A TabRecorder owned by the adapter is given
 * to the view on every bind, together with its stored position, so a rebound view receives the tab
 * position last recorded there.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.views.item.lockerview.LockerView;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;

import java.util.ArrayList;

/**
 *头部榜单
 */
public class LockerAdapter extends BaseChannelAdapter {

    /**
     * Lives as long as the adapter, so the recorded tab position outlives any single view or
     * holder.
     */
    private LockerView.TabRecorder tabRecorder = new LockerView.TabRecorder();

    /**
     * Kept whole because the base constructor copies only a few fields out of the bean.
     */
    private ChannelModuleListBean moduleBean;

    public LockerAdapter(@NonNull Context context, ChannelModuleListBean moduleBean) {
        super(context, new ArrayList<>(), moduleBean);
        setHeader(false);
        this.moduleBean = moduleBean;
    }

    @Override
    protected int getItemWidth() {
        return super.contentWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LockerViewHolder) {
            LockerViewHolder lockerViewHolder = (LockerViewHolder) holder;
            lockerViewHolder.lockerView.setTabRecorder(tabRecorder);
            lockerViewHolder.lockerView.bindModule(moduleBean, tabRecorder.position);
        }
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // Always one item, even when the module bean is null.
        return 1;
    }

    @Override
    public int getViewType(int position) {
        // "Tdrawer2" selects type 24; any other module type, null included, selects 25.
        return "Tdrawer2".equals(moduleType) ? 24 : 25;
    }

    public static class LockerViewHolder extends BaseViewHolder {

        private LockerView lockerView;

        public LockerViewHolder(LockerView entranceAdapter) {
            super(entranceAdapter);
            this.lockerView = entranceAdapter;
        }

        /**
         * Nothing to reload: refresh is empty.
         */
        @Override
        public void refresh() {

        }
    }
}
