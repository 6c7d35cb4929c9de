/*
 * Adapter for one row of filter values, all of which belong to one parent SLayerItem at a known
 * parentIndex. Non-null items get a LayerItemViewHolder. Its text color marks the selected value
 * by tag id, the focused row, or row 0 when nothing is selected yet. Clicking a value stores it as
 * selectedItem, wraps it with its index, parent and parentIndex in a FilterItem for the filter
 * listener, and redraws the old and new rows. Focus changes swap a rounded background and the
 * color without changing the selection.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.callback.ItemSelectedListener;
import com.cyvenor.tv.pianku.http.bean.SLayerItem;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;
import com.cyvenor.tv.pianku.presenter.bean.FilterItem;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.SimpleViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @简述：筛选列表适配器
 */
public class FilterAdapter extends BaseAdapter2 {
    private List<TLayerItem> items = new ArrayList<TLayerItem>();
    private LayoutInflater inflater;
    private SLayerItem parentItem;
    /**
     * Rows compare it by tag id, not by identity, when they pick their colors. Null means nothing
     * has been chosen yet, which highlights row 0.
     */
    private TLayerItem selectedItem;
    private int selectedColor;
    private int focusColor;
    private int normalColor;
    /**
     * Index of the parent among all filter rows; passed to every bind as extraData and copied into
     * each FilterItem.
     */
    private int parentIndex = -1;
    private ItemSelectedListener listener;
    private Resources resources;
    private FilterItem filterItem;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FilterAdapter(Context context, SLayerItem parent, int parentIndex) {
        this.parentItem = parent;
        this.parentIndex = parentIndex;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        loadColors();
    }

    public void setFilterListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TLayerItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    private void loadColors() {
        // API 23 and up use the getColor overload that takes a theme, passed as null here; older
        // versions use the single-argument form. The three colors are loaded once per adapter.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            selectedColor = resources.getColor(R.color.sdk_templeteview_orange, null);
        } else {
            selectedColor = resources.getColor(R.color.sdk_templeteview_orange);

        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            focusColor = resources.getColor(R.color.pianku_text_focus_color, null);
        } else {
            focusColor = resources.getColor(R.color.pianku_text_focus_color);

        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            normalColor = resources.getColor(R.color.pianku_tag_menu_item_normal_color, null);
        } else {
            normalColor = resources.getColor(R.color.pianku_tag_menu_item_normal_color);

        }

    }


    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // View type 1 from getItemViewType gets the category item layout; any other type gets the
        // default layout with a SimpleViewHolder.
        if (1 == viewType) {
            View itemView = inflater.inflate(R.layout.pianku_tag_menu_category_item, parent, false);
            viewHolder = new LayerItemViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.pianku_default_item, parent, false);
            viewHolder = new SimpleViewHolder(itemView);
        }
        return viewHolder;
    }


    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Both branches call bindExtra with the row's item and parentIndex; the cast only selects
        // LayerItemViewHolder's type.
        if (holder instanceof LayerItemViewHolder) {
            ((LayerItemViewHolder) holder).bindExtra(items.get(position), position, parentIndex);
        } else {
            holder.bindExtra(items.get(position), position, parentIndex);
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Non-null items in range are type 1; a null item or an out-of-range position gives -1.
        if (position < items.size() && position >= 0) {
            TLayerItem object = items.get(position);
            if (object != null) {
                return 1;
            }
        }
        return -1;
    }

    public TLayerItem getSelectedItem() {
        return this.selectedItem;
    }

    public void setSelectedItem(TLayerItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    private void selectItem(TLayerItem item, int itemIndex) {
        this.selectedItem = item;
        // Stamps the parent's EName onto the item, and a new FilterItem is built for every
        // selection.
        item.setParentEName(parentItem.getEName());
        filterItem = new FilterItem();
        filterItem.setIndex(itemIndex);
        filterItem.setParentIndex(parentIndex);
        filterItem.setItem(item);
        filterItem.setParent(parentItem);
        if (listener != null) {
            listener.onItemSelected(filterItem);
        }
    }


    class LayerItemViewHolder extends BaseViewHolder<TLayerItem> {

        public TextView nameView;

        public LayerItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(
                    R.id.pianku_tag_config_name);
        }


        @Override
        public void bindExtra(TLayerItem item, int position, int extraData) {
            nameView.setText(item.getTagName());
            // Example: with tag id "a" selected, the row whose id is "a" shows focusColor while
            // focused and selectedColor otherwise, and all other rows use normalColor.
            if (getSelectedItem() != null) {

                String itemId = getSelectedItem().getTagId();
                if (itemId != null && itemId.equals(item.getTagId())) {
                    nameView.setTextColor(nameView.hasFocus()? focusColor: selectedColor);
                } else {
                    nameView.setTextColor(normalColor);
                }
            } else {
                // Before any click, row 0 is shown as the default choice.
                if (position == 0) {
                    nameView.setTextColor(selectedColor);
                } else {
                    nameView.setTextColor(normalColor);
                }
            }

            // Both listeners are set again on every bind, so they always refer to this row's
            // current item and position.
            setupFocusListener(item, extraData);
            setupClickListener(item, position);
        }

        private boolean firstBind = true;
        private void setupFocusListener(final TLayerItem item, int extraData) {
            View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.log("item requestDelayFocus:" + hasFocus);
                    if (hasFocus) {
                        // The radius is half the scaled item height, which gives the focused row
                        // rounded ends.
                        nameView.setBackgroundDrawable(ViewHelper.createGradientRoundRectDrawable(
                                nameView.getContext(),
                                ViewDrawUtils
                                        .scaleHeightRes(nameView.getContext(),
                                                com.cyvenor.tv.pianku.R.dimen.pianku_tag_menu_item_height) / 2));
                        nameView.setTextColor(focusColor);
                        firstBind = false;
                    } else {
                        nameView.setBackgroundResource(android.R.color.transparent);
                        // On blur, the selection is matched by tag id, as in bind.
                        // With no selection, the color is left as it is.
                        if (getSelectedItem() != null) {
                            if (getSelectedItem().getTagId() != null) {
                                if (getSelectedItem().getTagId().equals(item.getTagId())) {
                                    nameView.setTextColor(selectedColor);
                                } else {
                                    nameView.setTextColor(normalColor);
                                }
                            }
                        }
                    }
                }
            };

            if (nameView != null) {
                nameView.setOnFocusChangeListener(listener);
            }

        }

        private void setupClickListener(final TLayerItem item, final int position) {
            // No click listener is set for a null item or a negative position.
            if (nameView != null && item != null && position >=0) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getSelectedItem() != null) {
                            // Redraws the previously selected row and then the new one, so only
                            // one row stays highlighted. With row 2 selected, a click on row 5
                            // redraws rows 2 and 5.
                            int index = items.indexOf(getSelectedItem());
                            notifyItemChanged(index);
                            selectItem(item, position);
                            notifyItemChanged(position);
                        } else {
                            // With no earlier selection, row 0 held the default highlight, so it
                            // is redrawn as well; clicking row 0 itself notifies that row twice.
                            selectItem(item, position);
                            notifyItemChanged(position);
                            notifyItemChanged(0);
                        }
                    }
                });
            }
        }
    }
}
