/*
 * Menu list adapter driven by two indices. currentPosition is the item marked as chosen with a
 * left icon. selectedPosition is an item drawn disabled, made unfocusable, and whose clicks are
 * ignored. Binding, clicks and focus changes all end in refreshItem, which sets left-icon
 * visibility, right-icon alpha, and text colour and size from those indices and the focus state.
 * selectedHolder links rows so the icon can move: it remembers the last row given the left icon,
 * so that row can be cleared when another becomes current. Icons, colours and sizes are resolved
 * once in the constructor, from the config where it supplies them and from library defaults
 * otherwise.
 */
package com.cyvenor.tv.sdk.playerframework.ui.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.ui.model.MenuItemModel;
import com.cyvenor.tv.sdk.playerframework.view.VerticalListView;

import java.util.List;

public class MenuAdapter extends BaseListAdapter {
    private ResourcesFunction config;
    /**
     * -1 matches no position, so by default no item is disabled.
     */
    private int selectedPosition = -1;
    /**
     * Starts at the constructor value and changes only when a click is accepted.
     */
    private int currentPosition;
    private List<MenuItemModel> items;

    private int textSize;
    private int focusTextSize;
    private int focusTextColor;
    private int unfocusTextColor;
    private int notFocusableTextColor;
    private int focusedIconRes;
    private int selectedIconRes;
    /**
     * Alpha of the right icon: 0.3 on the disabled row, 1.0 when focused and 0.6 otherwise.
     */
    private final float disabledAlpha = 0.3f;
    private final float focusedAlpha = 1.0f;
    private final float unfocusedAlpha = 0.6f;
    /**
     * Holder of the row that last got the left icon. updateSelection and onClick use it to clear
     * the previous row.
     */
    private ViewHolder selectedHolder;

    public MenuAdapter(ResourcesFunction config, VerticalListView listView, int currentPosition, List<MenuItemModel> items) {
        super(listView);
        this.currentPosition = currentPosition;
        this.items = items;
        this.config = config;
        loadResources();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createItemView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A layout id of 0 from the config counts as unset and falls back to the library
            // layout.
            int layoutId = (config == null || config.getMenuItemViewIds() == 0) ? R.layout.sdkplayer_menu_item_view : config
                    .getMenuItemViewIds();
            convertView = LayoutInflater.from(AppContext.getContext()).inflate(layoutId, parent, false);
            holder.leftIcon = convertView.findViewById(R.id.sdkplayer_menu_item_left_icon);
            holder.rightIcon = convertView.findViewById(R.id.sdkplayer_menu_item_right_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.sdkplayer_menu_item_text_tv);
            // The holder goes in the plain tag. The base class keeps the position under its own
            // keyed tag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null list getCount is 0, so binding only happens while items is set.
        MenuItemModel model = items.get(index);
        holder.titleView.setText(model.getName());
        holder.rightIcon.setBackgroundResource(model.getRightSourceId());
        // The disabled row is made unfocusable so D-pad and touch focus skip it. Both flags are
        // set back to true otherwise, because a recycled view may still carry false from an
        // earlier bind.
        if (index == selectedPosition) {
            convertView.setFocusable(false);
            convertView.setFocusableInTouchMode(false);
        } else {
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(true);
        }
        // Binding always draws the unfocused look; a row that gains focus is redrawn by
        // onFocusChange.
        refreshItem(holder, index, false);
        return convertView;
    }

    /**
     * Only stores the index. Rows already on screen keep their look until they are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Replaces the base onClick entirely, so the disabled row neither selects nor notifies.
     */
    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag(R.id.sdkplayer_vertical_list_position);
        if (index == selectedPosition) {
            return;
        }

        // With no listener every click is accepted. If the listener returns false, currentPosition
        // and the row looks stay unchanged.
        boolean consumed = true;
        if (clickListener != null) {
            consumed = clickListener.onItemClick(v, index);
        }
        if (consumed) {
            currentPosition = index;
            listView.setSelectedChild(index);
            ViewHolder holder = (ViewHolder) v.getTag();

            // The old row's text colour is reset here. Its left icon is hidden inside refreshItem,
            // which then replaces selectedHolder, so this must run first.
            if (selectedHolder != null) {
                selectedHolder.titleView.setTextColor(unfocusTextColor);
            }
            refreshItem(holder, index, true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The base call forwards the change to the focus listener before the row is restyled.
        super.onFocusChange(v, hasFocus);
        ViewHolder holder = (ViewHolder) v.getTag();
        int index = (Integer) v.getTag(R.id.sdkplayer_vertical_list_position);
        refreshItem(holder, index, hasFocus);
    }

    /**
     * Example with currentPosition 2 and selectedPosition 4. Unfocused row 2 shows the left icon
     * with the selected icon, focus text colour at normal size, and alpha 0.6. Row 4 gets alpha
     * 0.3 and the not-focusable colour. Focused row 1 hides the left icon and gets alpha 1.0 with
     * focus colour at focus size.
     */
    private void refreshItem(ViewHolder holder, int index, boolean hasFocus) {
        boolean isSelected = index == currentPosition;
        updateSelection(isSelected, hasFocus, holder);
        boolean isDisable = index == selectedPosition;
        updateDisable(isDisable, hasFocus, isSelected, holder);
    }

    /**
     * Hides the icon on the previous holder before taking the new one, so at most the tracked row
     * shows it. The icon drawable is the focused one while the row has focus and the selected one
     * otherwise.
     */
    private void updateSelection(boolean isSelected, boolean hasFocus, ViewHolder holder) {
        if (isSelected) {
            if (selectedHolder != null) {
                selectedHolder.leftIcon.setVisibility(View.INVISIBLE);
            }
            selectedHolder = holder;
            holder.leftIcon.setVisibility(View.VISIBLE);
            if (hasFocus) {
                holder.leftIcon.setBackgroundResource(focusedIconRes);
            } else {
                holder.leftIcon.setBackgroundResource(selectedIconRes);
            }
        } else {
            holder.leftIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each config array needs at least two entries: index 0 is the focused variant and index 1 the
     * selected or unfocused one. Shorter or null arrays are ignored. A value of 0 is treated as
     * unset and replaced by a library default, so a configured colour whose value is 0 is also
     * replaced.
     */
    private void loadResources() {

        Resources resources = AppContext.getContext().getResources();
        if (config != null) {
            int[] menuIconIds = config.getMenuItemSelectIconIds();
            if (null != menuIconIds) {
                if (menuIconIds.length > 1) {
                    focusedIconRes = menuIconIds[0];
                    selectedIconRes = menuIconIds[1];
                }
            }
            int[] menuTextColorIds = config.getMenuItemTextColorIds();
            if (null != menuTextColorIds) {
                if (menuTextColorIds.length > 1) {
                    focusTextColor = resources.getColor(menuTextColorIds[0]);
                    unfocusTextColor = resources.getColor(menuTextColorIds[1]);
                }
            }
        }

        if (focusedIconRes == 0) {
            focusedIconRes = R.drawable.sdkplayer_menu_item_focused_icon;
        }
        if (selectedIconRes == 0) {
            selectedIconRes = R.drawable.sdkplayer_menu_item_selected_icon;
        }
        if (focusTextColor == 0) {
            focusTextColor = resources.getColor(R.color.sdkplayer_seek_bar_time_text_color);
        }
        if (unfocusTextColor == 0) {
            unfocusTextColor = resources.getColor(R.color.sdkplayer_menu_text_unfocus_color);
        }
        notFocusableTextColor = resources.getColor(R.color.sdkplayer_menu_text_not_focusable_color);

        focusTextSize = resources.getDimensionPixelSize(R.dimen.sdkplayer_menu_text_size_focus);
        textSize = resources.getDimensionPixelSize(R.dimen.sdkplayer_menu_text_size);
    }

    /**
     * The disabled state wins over focus and selection. A selected, unfocused row keeps the focus
     * colour but at the normal text size.
     */
    private void updateDisable(boolean isDisable, boolean hasFocus, boolean isSelected, ViewHolder holder) {
        if (isDisable) {
            holder.rightIcon.setAlpha(disabledAlpha);
            holder.titleView.setTextColor(notFocusableTextColor);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            if (hasFocus) {
                holder.rightIcon.setAlpha(focusedAlpha);
                holder.titleView.setTextColor(focusTextColor);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusTextSize);
            } else {
                holder.rightIcon.setAlpha(unfocusedAlpha);
                if (isSelected) {
                    holder.titleView.setTextColor(focusTextColor);
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    holder.titleView.setTextColor(unfocusTextColor);
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    private final class ViewHolder {
        View leftIcon;
        View rightIcon;
        TextView titleView;
    }

}
