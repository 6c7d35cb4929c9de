/*
 * Adapter showing one inflated view per tab title in a VerticalListView. Key, click, focus and
 * touch handling come from BaseListAdapter. The layout comes from the config's tab view id when it
 * is nonzero, and from the library layout otherwise.
 */
package com.cyvenor.tv.sdk.playerframework.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.view.VerticalListView;

import java.util.List;

public class TabAdapter extends BaseListAdapter {

    private List<String> tabTitles;
    private ResourcesFunction config;

    public TabAdapter(ResourcesFunction config, VerticalListView listView, List<String> tabs) {
        super(listView);
        this.config = config;
        tabTitles = tabs;
    }

    @Override
    public int getCount() {
        // A null title list gives zero items, so createItemView is never asked for one.
        return null == tabTitles ? 0 : tabTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return null == tabTitles ? null : tabTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createItemView(int index, View convertView, ViewGroup parent) {
        // A recycled view is kept as is, and only its text is replaced on each bind.
        View view = convertView;
        if (view == null) {
            int layoutId = (config == null || config.getMenuTabViewIds() == 0) ? R.layout.sdkplayer_menu_tab_view : config
                    .getMenuTabViewIds();
            // The root of the inflated layout is cast to TextView when the title is set, so any
            // configured tab layout must have a TextView as its root.
            view = LayoutInflater.from(AppContext.getContext()).inflate(layoutId, parent, false);
        }

        ((TextView) view).setText(tabTitles.get(index));
        return view;
    }

}
