/*
 * Horizontal strip of episode page tabs, built from PageTabModel entries that are either NORMAL
 * pages or RECOMMEND entries. TabAdapter keeps the selected index, which drives each tab's
 * selected look. Focus landing on a tab and selectPage both go through selectPageInternal, which
 * updates that index, redraws the old and new rows and reports the index to the PositionListener.
 * Recommend tabs never become the selected page, and clicking one hands its item data to an
 * OnItemClick. setTabs loads the list and selection; configure then scrolls to and focuses the
 * selected tab, or the last normal tab.
 */
package com.cyvenor.tv.vod.player.setting.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.PageTabModel;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.player.setting.callback.PositionListener;

import java.util.List;

/**
 * 分集弹层tab RecyclerView
 */
public class SettingEpisodeTabView extends VodChildRecyclerView {

    private LinearLayoutManager layoutManager;
    private PositionListener itemSelectedListener;
    private TabAdapter tabAdapter;
    /**
     * Chooses the touch layouts for normal tabs and a larger recommend text size. The adapter
     * reads it only when it creates a view holder, so rows already created keep their layout.
     */
    private boolean bigMode = false;

    public SettingEpisodeTabView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public SettingEpisodeTabView(Context context) {
        this(context, null);
    }

    public SettingEpisodeTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // Focus landing on a tab selects it. An already selected tab is skipped, so the listener
        // fires once per change; so is a tab with no adapter position yet (tabs just replaced).
        int childAdapterPosition = getChildAdapterPosition(child);
        if (childAdapterPosition != RecyclerView.NO_POSITION && tabAdapter.getSelectedIndex() != childAdapterPosition) {
            Logger.d("SettingEpisodeTabView", "requestChildFocus:" + childAdapterPosition);
            selectPageInternal(childAdapterPosition, false, true);
        }
    }

    /**
     * Programmatic selection. Unlike a focus change, it always reaches the listener, even for a
     * recommend or out-of-range index.
     */
    public void selectPage(int index, boolean scrollToPosition) {
        selectPageInternal(index, scrollToPosition, false);
    }

    public void setBigMode(boolean bigMode) {
        this.bigMode = bigMode;
        if (tabAdapter != null) {
            tabAdapter.setBigMode(bigMode);
        }
    }

    /**
     * An index counts as a real page only when it is inside the list and is not a recommend tab. A
     * page becomes selected and the new and previous rows are redrawn. Otherwise the selection is
     * cleared to Integer.MAX_VALUE, which matches no row, unless focus has just moved onto a
     * recommend tab past index 0; then the current page stays selected. Example: with tabs [1-20,
     * 21-40, Recommend] and 1 selected, focus on tab 2 keeps 1 and calls no listener, while
     * selectPage(2, false) clears the selection and reports 2.
     */
    public void selectPageInternal(int index, boolean scrollToPosition, boolean fromRequestChildFocus) {
        boolean isRecommendItem = tabAdapter.isRecommendItem(index);
        int count = tabAdapter.getItemCount();
        boolean hasTabPosition = (count > index && !isRecommendItem);
        // Captured before the change so the row that loses selection can be redrawn.
        int currentPageIndex = getSelectedPageIndex();
        if (hasTabPosition) {
            tabAdapter.setSelectedIndex(index);
            if (scrollToPosition) {
                layoutManager.scrollToPosition(index);
            }
            // RecyclerView throws on adapter change notifications made while it computes a layout,
            // and focus can move during layout. In that case the rows are not redrawn here.
            if (!isComputingLayout()) {
                tabAdapter.notifyItemChanged(index);
                tabAdapter.notifyItemChanged(currentPageIndex);
            }
        } else {
            // Runs only while something is selected. Once the selection is MAX_VALUE, further
            // non-page calls leave it alone.
            if (getSelectedPageIndex() < count) {
                int setSelectIndex = Integer.MAX_VALUE;
                if (fromRequestChildFocus && isRecommendItem && index > 0) {
                    setSelectIndex = currentPageIndex;
                }
                tabAdapter.setSelectedIndex(setSelectIndex);
                if (!isComputingLayout()) {
                    tabAdapter.notifyItemChanged(currentPageIndex);
                }
            }
        }

        if (itemSelectedListener != null) {
            // Focus landing on a recommend tab, or on an index outside the list, is not reported;
            // any programmatic call is.
            if (hasTabPosition || !fromRequestChildFocus) {
                itemSelectedListener.onPositionSelected(index);
            }
        }
    }

    public void setOnItemSelectedListener(PositionListener onItemSelectedListener) {
        this.itemSelectedListener = onItemSelectedListener;
    }

    /**
     * Scrolls to the selected tab, clamped to the last one, then focuses it in a posted runnable
     * so the scroll has been laid out before the view holder is looked up. count is read now, so
     * the runnable compares against the list size at call time.
     */
    public void configure() {
        final int count = tabAdapter.getItemCount();
        scrollToPosition(Math.min(tabAdapter.getSelectedIndex(), count - 1));
        post(new Runnable() {
            @Override
            public void run() {
                int selectedIndex = tabAdapter.getSelectedIndex();
                if (selectedIndex >= count || tabAdapter.isRecommendItem(selectedIndex)) {
                    //已在尾页，应获取焦点的内容np位置 != 原页码
                    selectedIndex = tabAdapter.findLastNormalIndex();
                }
                // Returns null for a tab that is not laid out; focus is then left where it was.
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(selectedIndex);
                if (viewHolder != null && viewHolder.itemView != null) {
                    viewHolder.itemView.requestFocus();
                }
            }
        });
    }

    /**
     * Replaces the adapter's list with the given one, which is kept rather than copied, and
     * replaces its selection. It rebinds every row and puts the selected tab at the start edge
     * with no offset. The listener is not called.
     */
    public void setTabs(List<PageTabModel> tabs, int selectedIndex) {
        tabAdapter.setTabs(tabs);
        tabAdapter.setSelectedIndex(selectedIndex);
        tabAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
    }

    public void setOnRecommendClickListener(OnItemClick onRecommendClickListener) {
        if (tabAdapter != null) {
            tabAdapter.setRecommendClickListener(onRecommendClickListener);
        }
    }

    /**
     * Falls back to 0 without an adapter. It may return Integer.MAX_VALUE when no page is
     * selected.
     */
    public int getSelectedPageIndex() {
        return tabAdapter != null ? tabAdapter.getSelectedIndex() : 0;
    }

    private void initView() {
        // Lets focused tabs, such as a recommend tab scaled on focus, draw past the strip's
        // bounds.
        setClipChildren(false);
        tabAdapter = new TabAdapter(getContext());
        tabAdapter.setBigMode(bigMode);

        layoutManager = new LinearLayoutManager(getContext()) {

            @Override
            public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return null;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setAdapter(tabAdapter);
        // Only the right padding is replaced, with a scaled dimension; the other sides keep their
        // values.
        setPadding(getPaddingLeft(), getPaddingTop(), ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.vod_dynamic_recycler_view_padding_r), getPaddingBottom());
    }


    /**
     * Holds the tab list and the selected index. Each row's view type is the ordinal of its
     * ShowType.
     */
    private static class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private List<PageTabModel> tabs;
        private Context context;
        private OnItemClick recommendClickListener;
        /**
         * Adapter position of the selected page, or Integer.MAX_VALUE when none is selected.
         */
        private int selectedIndex = 0;
        private boolean bigMode = false;

        private TabAdapter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v.getParent();
                viewGroup.requestChildFocus(v, viewGroup.findFocus());
            }
        }

        private void setBigMode(boolean bigMode) {
            this.bigMode = bigMode;
        }

        private void setTabs(List<PageTabModel> tabs) {
            this.tabs = tabs;
        }

        private void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;
            if (viewType == PageTabModel.ShowType.NORMAL.ordinal()) {
                int layoutRes = bigMode ? R.layout.vodplayer_touch_setting_episode_list_tab_item : R.layout.vodplayer_dynamic_setting_episode_list_tab_item;
                viewHolder = new TabViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.vodplayer_dynamic_setting_episode_list_tab_recommend_item, parent, false);
                RecommendViewHolder recommendViewHolder = new RecommendViewHolder(view);
                recommendViewHolder.titleView = (ScaleTextView) view.findViewById(R.id.sdk_templeteview_recommend_txt);

                // When the list holds at most one tab, the recommend item drops its left margin so
                // it starts flush. The list is read at the moment the holder is created.
                if (tabs != null && tabs.size() <= 1) {
                    if (recommendViewHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recommendViewHolder.itemView.getLayoutParams();
                        lp.leftMargin = 0;
                        recommendViewHolder.itemView.setLayoutParams(lp);
                    }
                }

                if (bigMode) {
                    recommendViewHolder.titleView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.vodplayer_touch_epg_episode_tab_recommend_text_size));
                }
                viewHolder = recommendViewHolder;
            }


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TabViewHolder) {
                TabViewHolder tabHolder = (TabViewHolder) holder;
                // Selected state and divider visibility both follow selectedIndex, so a row
                // changes its look only after it is rebound. That is why selection changes notify
                // both the old and the new rows.
                if (position == selectedIndex) {
                    tabHolder.titleView.setSelected(true);
                } else {
                    tabHolder.titleView.setSelected(false);
                }
                if (null != tabHolder.divider) {
                    tabHolder.divider.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
                }
                PageTabModel pageTabModel = getTabModel(position);
                if (pageTabModel != null) {
                    tabHolder.titleView.setText(pageTabModel.getTabName());
                }
                tabHolder.titleView.setClickable(true);
                tabHolder.titleView.setOnClickListener(this);
            } else if (holder instanceof RecommendViewHolder) {
                PageTabModel pageTabModel = getTabModel(position);
                bindRecommendItem(pageTabModel, (RecommendViewHolder) holder);
            }

        }

        @Override
        public int getItemCount() {
            return tabs != null ? tabs.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            PageTabModel pageTabModel = getTabModel(position);
            // Positions outside the list fall back to the NORMAL type.
            return pageTabModel != null ? pageTabModel.getShowType().ordinal() : PageTabModel.ShowType.NORMAL.ordinal();
        }

        private void setRecommendClickListener(OnItemClick recommendClickListener) {
            this.recommendClickListener = recommendClickListener;
        }

        private int getSelectedIndex() {
            return selectedIndex;
        }

        private PageTabModel getTabModel(int position) {
            return (tabs != null && tabs.size() > position) ? tabs.get(position) : null;
        }

        private void bindRecommendItem(final PageTabModel tab, RecommendViewHolder recommendViewHolder) {
            // A recommend tab without a model or a name is left unbound. The click handler reads
            // recommendClickListener at click time, so a listener set later still applies. It does
            // nothing if the tab has no item data.
            if (tab == null || StringUtils.isEmpty(tab.getTabName())) {
                return;
            }
            recommendViewHolder.getTitleView().setText(tab.getTabName());
            recommendViewHolder.getTitleView().setTextColor(context.getResources().getColor(com.cyvenor.tv.sdk.templateview.R.color.sdk_templeteview_white));
            recommendViewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recommendClickListener != null && tab.getItemData() != null) {
                                recommendClickListener.onClick(context, tab.getItemData());
                            }
                        }
                    }
            );
        }

        private boolean isRecommendItem(int position) {
            // Out-of-range positions are not recommend tabs.
            return (tabs != null && tabs.size() > position) ? (tabs.get(position).getShowType() == PageTabModel.ShowType.RECOMMEND) : false;
        }

        private int findLastNormalIndex() {
            // Scans from the end down to index 1. If no later NORMAL tab exists, 0 is returned
            // without checking its type: [Recommend, Recommend] gives 0, and so does an empty
            // list.
            if (tabs != null && tabs.size() > 0) {
                for (int i = tabs.size() - 1; i > 0; i--) {
                    if (tabs.get(i).getShowType() == PageTabModel.ShowType.NORMAL) {
                        return i;
                    }
                }
            }
            return 0;
        }

    }

    /**
     * Normal tab row. The title must exist in its layout; the divider is optional and stays null
     * when missing.
     */
    private static class TabViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private TextView titleView;
        private View divider;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.episode_list_tab_item_title);
            titleView.setOnFocusChangeListener(this);
            divider = itemView.findViewById(R.id.vodplayer_touch_setting_episode_list_tab_divider);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }

    }

    /**
     * Recommend row. The adapter fills titleView after construction, and focus scales the whole
     * item.
     */
    private static class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private ScaleTextView titleView;

        RecommendViewHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ViewAnimUtil.scaleFocus(itemView, hasFocus);
        }

        ScaleTextView getTitleView() {
            return titleView;
        }
    }
}
