/*
 * Binds tab names into a TV tab strip and colors each tab by state: the focus color on the tab
 * that gains focus, the selected color at the focused position on rebind, and the normal color
 * elsewhere. The isScrolling flag is set by setScrolling and cleared by setItems or when a tab
 * gains focus. While it is set, a tab that loses focus keeps the selected color instead of going
 * back to normal.
 */
package com.cyvenor.tv.search.view.result.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.search.bean.result.TabItemBean;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.search.R;

import java.util.List;

/**
 * 搜索结果页tab栏适配器
 */

public class TabAdapter extends TvRecyclerAdapter {
    private int normalTextColor;
    private int selectedTextColor;
    private int focusTextColor;
    /**
     * Shared by every holder through the enclosing adapter and read only in onItemUnselected.
     */
    private boolean isScrolling;

    public TabAdapter(Context context, List list) {
        super(context, list);
        normalTextColor = ViewHelper.getColorCompat(context, R.color.search_item_text_normal);
        selectedTextColor = ViewHelper.getColorCompat(context, R.color.search_orange);
        focusTextColor = ViewHelper.getColorCompat(context, R.color.search_item_text_focus);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        bindTab((TabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    protected void bindTab(TabViewHolder holder, int position) {
        TabItemBean bean = (TabItemBean) items.get(position);
        if (bean != null) {
            // At the focused position the text turns to the selected color unless it already shows
            // the focus color, so a rebind does not undo the color set in onItemSelected.
            if (getFocusedPosition() == position) {
                if (holder.tabTextView.getCurrentTextColor() != focusTextColor) {
                    holder.tabTextView.setTextColor(selectedTextColor);
                }

            } else {
                holder.tabTextView.setTextColor(normalTextColor);
            }
            holder.tabTextView.setText(bean.getName());
        }
    }

    public void setScrolling() {
        this.isScrolling = true;
    }

    @Override
    public void setItems(List items) {
        // New items start outside the scrolling state.
        isScrolling = false;
        super.setItems(items);
    }

    public TvViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_tab_item_layout, parent, false);
        // The corner radius is half the tab height, which gives fully rounded ends. Example: a 60
        // tall tab gets radius 30; with integer division, 61 also gives 30.
        ViewHelper.setBackgroundCompat(view,
            ViewHelper.createStateDrawableWithHover(context,
                ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_tab_item_height)
                    / 2, R.color.transparent, false));
        return new TabViewHolder(view);
    }

    class TabViewHolder extends TvViewHolder {
        private TextView tabTextView;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabTextView = (TextView) itemView.findViewById(R.id.search_tab_tv);
        }

        @Override
        public void onItemSelected() {
            ViewAnimUtil.scaleFocus(tabTextView, true);
            tabTextView.setTextColor(focusTextColor);
            // Gaining focus ends the scrolling state, so later focus losses go back to the normal
            // color.
            isScrolling = false;
        }

        @Override
        public void onItemUnselected() {
            ViewAnimUtil.scaleFocus(tabTextView, false);
            if (!isScrolling){
                tabTextView.setTextColor(normalTextColor);
            }else {
                tabTextView.setTextColor(selectedTextColor);
            }

        }
    }
}
