/*
 * Lists first-level FLayerItem entries as text tags in a RecyclerView and tracks a single selected
 * item. setItems replaces the list and at once selects the first entry, which notifies the
 * FLayerItemCallback, so the listener must be set beforehand to hear that first selection. Each
 * TagViewHolder colours its label from the shared selectedItem, matched by fstlvlId: focus colour
 * when selected and focused, orange when selected without focus, normal otherwise. A click moves
 * the selection and refreshes the old and new rows so both recolour.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.callback.FLayerItemCallback;
import com.cyvenor.tv.pianku.http.bean.FLayerItem;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.SimpleViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FirstLayerAdapter extends BaseAdapter2 {
    /**
     * Created once and only cleared or refilled, never reassigned, so it is not null even though
     * getItemCount and getItemViewType check for it.
     */
    private List<FLayerItem> items = new ArrayList<FLayerItem>();
    /**
     * The one current selection, set only through selectItem; bind and the focus listener compare
     * its fstlvlId with each row's item.
     */
    protected FLayerItem selectedItem;
    private FLayerItemCallback selectListener;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Resolved once in initColors so binding and focus changes reuse these ints instead of looking
     * up resources each time.
     */
    private int orangeColor;
    private int normalColor;
    private int focusColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BaseViewHolder subclasses.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FirstLayerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // Reads resources, so it has to run after the line above assigns it.
        initColors();
    }

    public void setSelectListener(FLayerItemCallback mSelectListener) {
        this.selectListener = mSelectListener;
    }

    public void setItems(List<FLayerItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
            if (items.size() > 0) {
                // Auto-selects index 0 and fires the listener; with a null or empty list no
                // selection is made and the previous selectedItem stays as it was.
                selectItem(items.get(0), 0);
            }
        }
    }

    public FLayerItem getItem(int position) {
        // Returns null for any out-of-range position, including -1 from getAdapterPosition, so
        // callers must handle null.
        if (items != null && position >= 0 && (items.size() > position)) {
            return items.get(position);
        }
        return null;
    }

    private void initColors() {
        // Resources.getColor(int, Theme) exists only from API 23 (M); older releases use the
        // one-argument form, and passing null resolves the colour without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            orangeColor = resources.getColor(R.color.sdk_templeteview_orange, null);
        } else {
            orangeColor = resources.getColor(R.color.sdk_templeteview_orange);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            focusColor = resources.getColor(R.color.pianku_text_focus_color, null);
        } else {
            focusColor = resources.getColor(R.color.pianku_text_focus_color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            normalColor = resources.getColor(R.color.pianku_tag_menu_item_normal_color, null);
        } else {
            normalColor = resources.getColor(R.color.pianku_tag_menu_item_normal_color);
        }
    }


    public BaseViewHolder createHolder(ViewGroup parent, int tep) {
        // getItemViewType gives 1 for a non-null item and -1 otherwise, so null entries get the
        // plain SimpleViewHolder layout.
        if (1 == tep) {
            View itemView = inflater.inflate(R.layout.pianku_tag_menu_category_item, parent, false);
            return new TagViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.pianku_default_item, parent, false);
            return new SimpleViewHolder(itemView);
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (holder instanceof TagViewHolder) {
            TagViewHolder viewHolder = (TagViewHolder) holder;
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
        // Type 1 for a real item, -1 for a null entry or a position outside the list.
        if (items == null || position >= items.size() || position < 0
                || items.get(position) == null) {
            return -1;
        }
        return 1;
    }

    public FLayerItem getSelectedItem() {
        return selectedItem;
    }

    public void selectItem(FLayerItem item, int index) {
        // Stored before notifying so a callback that calls getSelectedItem already sees the new
        // item.
        selectedItem = item;
        if (selectListener != null) {
            selectListener.onFLayerItemSelected(item, index);
        }
    }

    public class TagViewHolder extends BaseViewHolder<FLayerItem> {
        public TextView nameView;

        public TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.pianku_tag_config_name);
        }

        @Override
        public void bind(final FLayerItem item, final int position) {
            if (item != null && !StringUtils.isEmpty(item.getFstlvlName())) {
                nameView.setText(item.getFstlvlName());
            } else {
                nameView.setText("");
            }

            // The colour is left as it was when there is no selection or the selected id is null.
            // Example: selected fstlvlId 5 and this item 5 without focus gives orangeColor; item 7
            // gives normalColor.
            if (getSelectedItem() != null && getSelectedItem().getFstlvlId() != null && item != null) {
                if (getSelectedItem().getFstlvlId().equals(item.getFstlvlId())) {
                    nameView.setTextColor(nameView.hasFocus() ? focusColor : orangeColor);
                } else {
                    nameView.setTextColor(normalColor);
                }
            }

            // Both listeners are replaced on every bind so they capture this bind's item and
            // position rather than those of a recycled row.
            setupFocusListener();
            setupClickListener(item, position);
        }

        private void setupFocusListener() {
            if (nameView != null) {
                nameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // The corner radius is half the scaled item height, giving fully
                            // rounded ends; a scaled height of 60 px gives a 30 px radius.
                            nameView.setBackgroundDrawable(ViewHelper.createGradientRoundRectDrawable(
                                    nameView.getContext(), ViewDrawUtils.scaleHeightRes(nameView.getContext(),
                                            R.dimen.pianku_tag_menu_item_height) / 2));
                            nameView.setTextColor(focusColor);
                        } else {
                            nameView.setBackgroundResource(android.R.color.transparent);

                            // On focus loss, selection is matched by fstlvlId, as in bind, using
                            // the item currently bound at this holder's adapter position.
                            FLayerItem current = FirstLayerAdapter.this.getItem(getAdapterPosition());
                            if (getSelectedItem() != null && getSelectedItem().getFstlvlId() != null && current != null) {
                                if (getSelectedItem().getFstlvlId().equals(current.getFstlvlId())) {
                                    nameView.setTextColor(orangeColor);
                                } else {
                                    nameView.setTextColor(normalColor);
                                }
                            }
                        }
                    }
                });
            }
        }

        private void setupClickListener(final FLayerItem item, final int position) {
            if (item != null && position >= 0) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getSelectedItem() != null) {
                            // Acts only once something is selected, which setItems ensures for a
                            // non-empty list. The old row is refreshed and then the new one, so
                            // both rebind with the right colours; indexOf relies on FLayerItem
                            // equality.
                            int oldIndex = items.indexOf(getSelectedItem());
                            notifyItemChanged(oldIndex);
                            selectItem(item, position);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }
}
