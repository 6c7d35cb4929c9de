/*
 * Binds category objects from the list to single-line title rows in a TV focus list. Each row gets
 * a background that draws a rounded highlight when focused and a gray fill when it is only
 * selected. Selecting a row switches its title to the focused color at once. The larger text size
 * and the view's selected state follow at once, or 50 ms later when the list config is animated.
 * Colors and text sizes are read from resources once, in the constructor, and every holder of the
 * adapter shares them.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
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
 * 类别列表的adapter
 */
public class CategoryAdapter extends TvRecyclerAdapter {
    /**
     * Title colors and pixel sizes for the two row states, filled by loadResources before any
     * holder can be created.
     */
    private int focusedColor;
    private int normalColor;
    private int focusedTextSize;
    private int normalTextSize;

    public CategoryAdapter(Context context, List data) {
        super(context, data);
        loadResources();
    }

    /**
     * StateListDrawable uses the first added state set that matches, so focused wins over
     * selected. A focused row shows the rounded highlight, and a selected but unfocused row shows
     * the gray fill. Any other row matches the empty state set and draws no background.
     * LittleCategoryAdapter uses this too, so changes here alter both lists.
     */
    public static StateListDrawable createItemBackground(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        ViewHelper.createStateDrawable(context,
                0, R.color.sdk_templateview_transparent);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ViewHelper.getColorCompat(context, R.color.ottlive_channel_list_gray));
        drawable.addState(new int[]{android.R.attr.state_focused}, ViewHelper.createGradientRoundRectDrawable(context, 0));
        drawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawable);
        drawable.addState(new int[]{}, null);
        return drawable;
    }

    private void loadResources() {
        focusedColor = context.getResources().getColor(R.color.ottlive_white);
        normalColor = context.getResources().getColor(R.color.ottlive_category_list_normal_text_color);
        focusedTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_category_focused_text_size);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.ottlive_category_text_size);
    }

    @Override
    protected void onBindItem(TvViewHolder tvViewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder
        // instances.
        bindTitle((CategoryViewHolder) tvViewHolder, i);
    }

    protected void bindTitle(CategoryViewHolder categoryViewHolder, int position) {
        // Items are cast to CategoryBean. A null list, an out-of-range position or a null entry
        // leaves the title text as it was.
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

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.ottlive_item_category, parent, false));
    }

    public class CategoryViewHolder extends TvViewHolder {
        ScaleTextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ViewHelper.setBackgroundCompat(itemView, createItemBackground(context));
            titleView = (ScaleTextView) itemView.findViewById(R.id.ottlive_category_title_stv);
        }

        @Override
        public void onItemSelected() {
            // Drops a runnable still pending from an earlier selection, so two of them cannot
            // stack.
            itemView.removeCallbacks(focusRunnable);
            titleView.setTextColor(focusedColor);
            // With animation the size change and selected state wait 50 ms; without it they apply
            // right away.
            if (config != null && config.isAnimated()) {
                itemView.postDelayed(focusRunnable, 50);
            } else {
                focusRunnable.run();
            }
        }

        @Override
        public void onItemUnselected() {
            // Cancelling here keeps a delayed focusRunnable from enlarging the text and
            // re-selecting the view after the row has been unselected.
            itemView.removeCallbacks(focusRunnable);
            titleView.setTextColor(normalColor);
            titleView.setTextSize(normalTextSize);
            // Clearing selected lets the background drop the gray fill from createItemBackground.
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
