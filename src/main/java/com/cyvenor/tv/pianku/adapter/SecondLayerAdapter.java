/*
 * Lists second-level SLayerItem rows, each shown as a horizontal ConfigTagRecyclerView of its
 * TLayerItem options backed by a fresh FilterAdapter. Every bind passes the shared
 * ItemSelectedListener into that row's FilterAdapter and restores the row's chosen option, first
 * from the FilterBean entry whose parent index matches the row, otherwise from the adapter-wide
 * selectedIndex. The chosen position is selected, scrolled to and marked on the inner adapter, so
 * setFilterBean and setSelectedIndex have to be called before the rows bind to take effect.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.callback.ItemSelectedListener;
import com.cyvenor.tv.pianku.http.bean.SLayerItem;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;
import com.cyvenor.tv.pianku.presenter.bean.FilterBean;
import com.cyvenor.tv.pianku.presenter.bean.FilterItem;
import com.cyvenor.tv.pianku.view.ConfigTagRecyclerView;
import com.cyvenor.tv.pianku.view.RightSpaceDecoration;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.SimpleViewHolder;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SecondLayerAdapter extends BaseAdapter2 {

    private List<SLayerItem> items = new ArrayList<>();
    private ItemSelectedListener selectListener;
    /**
     * Fallback option index for rows with no matching FilterBean entry; -1 means none.
     */
    private int selectedIndex = -1;
    /**
     * Saved filter state; findSelectedPosition reads it by row index.
     */
    private FilterBean filterBean;

    private Context context;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SecondLayerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<SLayerItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setSelectListener(ItemSelectedListener mSelectListener) {
        this.selectListener = mSelectListener;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int tep) {
        if (parent instanceof RecyclerView) {
            RecyclerView.RecycledViewPool pool = ((RecyclerView) parent).getRecycledViewPool();
            pool.getRecycledView(tep);
        }
        // Non-null items get type 1 and the tag row layout; null entries get the plain
        // SimpleViewHolder.
        if (1 == tep) {
            ConfigTagRecyclerView itemView = (ConfigTagRecyclerView) inflater.inflate(
                    R.layout.pianku_tag_menu_item, parent, false);
            return new ConfigTagViewHolder(itemView, context);
        } else {
            View itemView = inflater.inflate(R.layout.pianku_default_item, parent, false);
            return new SimpleViewHolder(itemView);
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (holder instanceof ConfigTagViewHolder) {
            ConfigTagViewHolder viewHolder = (ConfigTagViewHolder) holder;
            viewHolder.bind(items.get(position), position);
        } else {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || position >= items.size() || position < 0
                || items.get(position) == null) {
            return -1;
        }
        return 1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
    }

    public class ConfigTagViewHolder extends BaseViewHolder<SLayerItem> {
        public ConfigTagRecyclerView recyclerView;
        private Context context;

        public ConfigTagViewHolder(ConfigTagRecyclerView itemView, Context context) {
            super(itemView);
            this.context = context;
            this.recyclerView = itemView;
        }

        @Override
        public void bind(SLayerItem item, int position) {
            if (recyclerView == null) {
                return;
            }
            List<TLayerItem> configList = item.getItems();
            // Rows without options return before any adapter or layout manager is attached.
            if (configList == null || configList.size() <= 0) {
                return;
            }
            // A new FilterAdapter is built on every bind so it carries this row's item and
            // position.
            FilterAdapter adapter = new FilterAdapter(context, item, position);
            TvGridLayoutManager layoutManager = new TvGridLayoutManager(context, 1);
            adapter.setItems(configList);
            adapter.setFilterListener(selectListener);
            layoutManager.setOrientation(TvGridLayoutManager.HORIZONTAL);
            layoutManager.setAlignEnabled(true);
            layoutManager.setSmoothScrollEnabled(false);

            // Holders are reused, so the decoration is added only the first time to keep spacing
            // from stacking.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new RightSpaceDecoration());
            }

            recyclerView.setLayoutManager(layoutManager);
            // Zero change duration makes the notifyItemChanged calls below redraw at once without
            // a fade.
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0L);
            }
            recyclerView.setAdapter(adapter);

            // Example: FilterBean entries (parent 0, index 2) and (parent 1, index 0); row 1
            // selects option 0, while row 3 finds nothing and uses selectedIndex.
            int thisSelectedIndex = findSelectedPosition(position);
            if (thisSelectedIndex < 0) {
                thisSelectedIndex = getSelectedIndex();
            }
            // Out-of-range values, including -1, leave the row without a marked selection.
            if (thisSelectedIndex >= 0 && thisSelectedIndex < configList.size()) {
                recyclerView.setSelectedPosition(thisSelectedIndex);
                recyclerView.scrollToPosition(thisSelectedIndex);
                adapter.setSelectedItem(configList.get(thisSelectedIndex));
                adapter.notifyItemChanged(thisSelectedIndex);
                adapter.notifyItemChanged(1);
            }
        }

        private int findSelectedPosition(int rowIndex) {
            if (filterBean == null) {
                return -1;
            }
            List<FilterItem> filterItemList = filterBean.getFilterItemList();
            if (filterItemList == null || filterItemList.size() <= 0) {
                return -1;
            }
            // Returns the index of the first non-null entry whose parent index equals the row, so
            // a later entry for the same row is ignored.
            for (FilterItem item : filterItemList) {
                if (item == null) {
                    continue;
                }
                if (rowIndex == item.getParentIndex()) {
                    return item.getIndex();
                }
            }
            return -1;
        }
    }
}
