/*
 * Binds a row of page tabs in two looks, normal tabs and a recommend entry, chosen by each model's
 * show type. A normal tab reports selection through OnTabSelectListener when it gains focus,
 * enlarges itself and swaps its underline image. It also records its position as both
 * selectedIndex and focusIndex, which hasMoreTabs and hasPreviousTab read. A recommend tab selects
 * nothing: clicking its title hands the tab's item data to the OnItemClick listener.
 */
package com.cyvenor.tv.sdk.templateview.View.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.PageTabModel;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PageTabModel> tabs = new ArrayList<PageTabModel>();
    private OnTabSelectListener tabSelectListener;
    /**
     * Position of the selected tab; only this position's underline is visible when bound.
     */
    private int selectedIndex = -1;
    /**
     * Position of the last focused normal tab, read by hasMoreTabs and hasPreviousTab.
     */
    private int focusIndex = 0;
    private OnItemClick onItemClickListener;

    /**
     * tabs is kept as given, not copied, and null leaves the empty list. defaultIndex becomes the
     * initially selected tab.
     */
    public TabAdapter(Context context, List<PageTabModel> tabs, int defaultIndex) {
        this.context = context;
        if (tabs != null) {
            this.tabs = tabs;
        }
        this.selectedIndex = defaultIndex;
        this.setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * A trailing recommend entry is not counted. With 5 tabs ending in one, focus on 2 gives 2 <
     * 3, so there are more tabs, while focus on 3 gives none. An empty list has none.
     */
    public boolean hasMoreTabs() {
        boolean hasMore = false;
        if (tabs.size() > 0) {
            PageTabModel lastTabModel = tabs.get(tabs.size() - 1);
            if (lastTabModel.getShowType() == PageTabModel.ShowType.RECOMMEND) {
                if (focusIndex < tabs.size() - 2) {
                    hasMore = true;
                }
            } else if (focusIndex < tabs.size() - 1) {
                hasMore = true;
            }
        }

        return hasMore;
    }

    public boolean hasPreviousTab() {
        return focusIndex > 0;
    }

    public void setTabSelectListener(OnTabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry reports type 0 and is skipped at bind time.
        if (tabs.get(position) != null) {
            return tabs.get(position).getShowType().ordinal();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Only NORMAL gets the tab layout; every other show type gets the recommend layout and
        // holder.
        if (viewType == PageTabModel.ShowType.NORMAL.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sdk_templateview_tab_normal_item, parent, false);
            TabViewHolder holder = new TabViewHolder(itemView);
            holder.layout = (ScaleLinearLayout) itemView.findViewById(R.id.sdk_templeteview_tab_layout);
            holder.title = (ScaleTextView) itemView.findViewById(R.id.sdk_templeteview_tab_name);
            holder.underline = (ScaleImageView) itemView.findViewById(R.id.sdk_templeteview_tab_underline);
            viewHolder = holder;
        } else {
            View recommendItemView = LayoutInflater.from(context).inflate(R.layout.sdk_templateview_recommed_layout, parent, false);
            RecommendViewHolder recommendViewHolder = new RecommendViewHolder(recommendItemView);
            recommendViewHolder.titleView = (ScaleTextView) recommendItemView.findViewById(R.id.sdk_templeteview_recommend_txt);
            // With at most one tab the recommend title's left margin is cleared. The cast needs
            // the title's parent to be a RelativeLayout.
            if(tabs != null && tabs.size() <= 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recommendViewHolder.titleView.getLayoutParams();
                params.leftMargin = 0;
                recommendViewHolder.titleView.setLayoutParams(params);
            }
            viewHolder = recommendViewHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder casts rely on onCreateViewHolder building a TabViewHolder only for NORMAL's
        // view type.
        if (tabs.get(position) != null) {
            final PageTabModel model = tabs.get(position);
            switch (model.getShowType()) {
                case NORMAL:
                    bindNormalTab(model, (TabViewHolder) holder, position);
                    break;
                case RECOMMEND:
                    bindRecommendTab(model, (RecommendViewHolder) holder);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindNormalTab(PageTabModel model, final TabViewHolder holder, final int position) {
        holder.itemView.setFocusable(true);
        // An empty name leaves whatever text a recycled holder already shows.
        if (model != null && !StringUtils.isEmpty(model.getTabName())) {
            holder.getTitle().setText(model.getTabName());
        }
        holder.itemView.setFocusableInTouchMode(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Fires before selectedIndex moves, so refocusing the already selected tab
                    // doesn't report it again.
                    if (selectedIndex != position && tabSelectListener != null) {
                        tabSelectListener.onTabSelected(position);
                    }
                    holder.getLayout().setScaleX(1.15F);
                    holder.getLayout().setScaleY(1.15F);
                    // Focus changes only the underline image. Its visibility is set at bind, so a
                    // tab not selected at bind time keeps it hidden until rebound.
                    holder.getUnderline().setImageResource(R.drawable.sdk_templetaview_underline_selected);
                    selectedIndex = position;
                    focusIndex = position;
                } else {
                    holder.getLayout().setScaleX(1.0F);
                    holder.getLayout().setScaleY(1.0F);
                    holder.getUnderline().setImageResource(R.drawable.sdk_templateview_underline_normal);
                }
            }
        });
        if (selectedIndex == position) {
            holder.getUnderline().setVisibility(View.VISIBLE);
        } else {
            holder.getUnderline().setVisibility(View.GONE);
        }
        // A click only moves focus here, and selection then runs through the focus listener above.
        // The listener is attached only when the touch mode flag is on.
        if(FeatureFlags.isTouchModeEnabled()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.requestFocus();
                }
            });
        }
    }

    private void bindRecommendTab(final PageTabModel tab, RecommendViewHolder holder) {
        // The text, colour and click listener are set only for a non-empty name. The click
        // forwards nothing unless the tab carries item data.
        if (tab != null && !StringUtils.isEmpty(tab.getTabName())) {
            holder.getTitle().setText(tab.getTabName());
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.sdk_templeteview_white));
            holder.getTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && tab.getItemData() != null) {
                        onItemClickListener.onClick(context, tab.getItemData());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = tabs.size();

        return count;
    }

    /**
     * Its fields are filled by onCreateViewHolder right after construction.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        private ScaleLinearLayout layout;
        private ScaleTextView title;
        private ScaleImageView underline;

        public TabViewHolder(View itemView) {
            super(itemView);
        }

        public ScaleTextView getTitle() {
            return title;
        }

        public ScaleImageView getUnderline() {
            return underline;
        }

        public ScaleLinearLayout getLayout() {
            return layout;
        }
    }

    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ScaleTextView titleView;

        RecommendViewHolder(View itemView) {
            super(itemView);
        }

        ScaleTextView getTitle() {
            return titleView;
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }
}
