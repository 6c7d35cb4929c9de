/*
 * Binds category objects to title rows in a smaller version of the category list, with its own
 * layout and text sizes. Rows reuse CategoryAdapter.createItemBackground, so a focused row shows
 * the rounded highlight and a selected but unfocused row shows the gray fill. Selecting a row sets
 * the focused color at once, then grows the text and marks the view selected, 50 ms later when the
 * config is animated. Unselecting cancels that pending step and restores color, size and the
 * unselected state. Colors and sizes load once, in the constructor.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

/**
 * 小类别列表的adapter
 */
public class LittleCategoryAdapter extends TvRecyclerAdapter {
    /**
     * Title colors and pixel sizes shared by every holder, read before any holder is created.
     */
    private int focusedColor;
    private int normalColor;
    private int focusedTextSize;
    private int normalTextSize;

    public LittleCategoryAdapter(Context context, List data) {
        super(context, data);
        loadResources();
    }

    private void loadResources() {
        focusedColor = context.getResources().getColor(R.color.ottlive_white);
        normalColor = context.getResources().getColor(R.color.ottlive_category_list_normal_text_color);
        focusedTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_little_category_focused_text_size);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_little_category_text_size);
    }

    @Override
    protected void onBindItem(TvViewHolder tvViewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns LittleCategoryViewHolder
        // instances.
        bindTitle((LittleCategoryAdapter.LittleCategoryViewHolder) tvViewHolder, i);
    }

    protected void bindTitle(LittleCategoryAdapter.LittleCategoryViewHolder categoryViewHolder, int position) {
        // A null list, an out-of-range position or a null entry leaves the title as it was.
        if (items != null && items.size() > position) {
            CategoryChannelListModel.CategoryBean categoryBean = (CategoryChannelListModel.CategoryBean) items.get(position);
            if (categoryBean != null) {
                String name = categoryBean.getName();
                categoryViewHolder.titleView.setText(LivePlayBillUtils.emptyIfBlank(name));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LittleCategoryAdapter.LittleCategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LittleCategoryAdapter.LittleCategoryViewHolder(inflater.inflate(R.layout.ottlive_item_little_category, parent, false));
    }

    public class LittleCategoryViewHolder extends TvViewHolder {
        ScaleTextView titleView;

        public LittleCategoryViewHolder(View itemView) {
            super(itemView);
            ViewHelper.setBackgroundCompat(itemView, CategoryAdapter.createItemBackground(context));
            titleView = (ScaleTextView) itemView.findViewById(R.id.ottlive_category_title_stv);
        }

        @Override
        public void onItemSelected() {
            // Drops a focus step still pending from an earlier selection so two cannot stack.
            itemView.removeCallbacks(focusRunnable);
            titleView.setTextColor(focusedColor);
            // With animation the size change and selected state wait 50 ms; otherwise they apply
            // now.
            if (config != null && config.isAnimated()) {
                itemView.postDelayed(focusRunnable, 50);
            } else {
                focusRunnable.run();
            }
        }

        @Override
        public void onItemUnselected() {
            // Cancelling keeps a late focusRunnable from enlarging and re-selecting a row that has
            // lost selection.
            itemView.removeCallbacks(focusRunnable);
            titleView.setTextColor(normalColor);
            titleView.setTextSize(normalTextSize);
            // Clearing selected drops the gray fill of the shared background.
            itemView.setSelected(false);
        }

        private Runnable focusRunnable = new Runnable() {
            @Override
            public void run() {
                titleView.setTextSize(focusedTextSize);
                itemView.setSelected(true);
            }
        };
    }
}
