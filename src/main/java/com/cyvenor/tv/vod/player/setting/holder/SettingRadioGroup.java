/*
 * Horizontal row of SettingRadioItemView children, one per item, with one child marked checked at
 * a time through checkedIndex. It is the StateListener of every child. Clicks move the check mark
 * and are passed to an outer listener; focus is passed on too and scrolls the row so the focused
 * item fits inside the parent. The focused child is drawn last so it appears on top.
 */
package com.cyvenor.tv.vod.player.setting.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.setting.data.ISettingRadioItem;

import java.util.List;

public class SettingRadioGroup<T extends ISettingRadioItem> extends ScaleLinearLayout implements SettingRadioItemView.StateListener<T> {

    private int itemLeftMargin;
    private Context context;
    /**
     * Child index of the checked item. It starts at 0 and is kept across setItems calls unless the
     * new list is too short.
     */
    private int checkedIndex;
    private SettingRadioItemView.StateListener<T> stateListener;
    private List<T> items;

    public SettingRadioGroup(Context context) {
        this(context, null);
    }

    public SettingRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Each non-empty list rebuilds all child views and sets the row width to one item width per
     * item; 4 items give 4 times the dimension. An empty list changes nothing.
     */
    public void setItems(@NonNull List<T> items) {

        if (getLayoutParams() != null &&items != null && items.size() > 0) {
            int minWidth = ViewHelper.getDimensionPx(context, R.dimen.vodplayer_dynamic_setting_radio_item_container_width_with_margin);
            getLayoutParams().width = minWidth * items.size();
        }

        if (items != null && items.size() > 0 && context != null) {
            removeAllViews();
            if (checkedIndex >= items.size()) {
                checkedIndex = 0;
            }
            int index = 0;
            for (T it : items) {
                SettingRadioItemView<T> itemView = new SettingRadioItemView<>(context);
                itemView.setStateListener(this);
                itemView.setLayoutParams(createItemLayoutParams(index));
                if (index == checkedIndex) {
                    itemView.setChecked(true);
                } else {
                    itemView.setChecked(false);
                }
                addView(itemView);
                itemView.bind(it);
                index++;
            }

            this.items = items;
        }
    }

    /**
     * Moves the check mark without notifying the outer listener. An index of -1 or one past the
     * children is ignored.
     */
    public void setCheckedItem(int newIndex) {
        if (newIndex != -1 && newIndex < getChildCount()) {
            if (checkedIndex != -1) {
                setItemChecked(newIndex);
            }
        }
    }

    @Override
    public void onItemClick(@NonNull T item) {
        // indexOf uses equals, so with duplicate items the first match is the one checked. A click
        // on the already checked item is still passed on.
        int newIndex = items != null ? items.indexOf(item) : -1;
        if (newIndex != -1) {
            int count = getChildCount();
            if (checkedIndex < count && newIndex < count) {
                setItemChecked(newIndex);
                if (stateListener != null) {
                    stateListener.onItemClick(item);
                }
            }
        }
    }

    @Override
    public void onItemFocused(SettingRadioItemView itemView) {
        if (stateListener != null) {
            stateListener.onItemFocused(itemView);
        }
        invalidate();

        if (null != itemView) {
            // scroll so that the focused item is fully visible
            int addWidth = ViewHelper.getDimensionPx(context, R.dimen.vodplayer_dynamic_setting_radio_item_container_width_with_margin);

            // Right edge of the focused item plus a scaled margin, minus the parent's width. If
            // positive, the row scrolls left by that amount: left 600, item width 200, margin 50
            // and parent 800 give 50.
            int offsetDistance = itemView.getLeft() + addWidth + ViewHelper.getScaledWidth(50) - ((View) getParent()).getWidth();
            if (offsetDistance > 0) {
                scrollTo(offsetDistance, 0);
            } else if (getScrollX() != 0) {
                scrollTo(0, 0);
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The focused view's parent is the child that gets lifted; it swaps draw slots with the
        // last child. With 4 children and child 1 focused, the order is 0, 3, 2, 1.
        View focusedChild = findFocus();
        if (focusedChild != null) {
            focusedChild = (View) focusedChild.getParent();
        }
        if (focusedChild != null) {
            int position = indexOfChild(focusedChild);
            if (position >= 0) {
                if (i == childCount - 1) {
                    return position;
                } else if (i == position) {
                    return childCount - 1;
                }
            }
        }
        return i;
    }

    public void setStateListener(SettingRadioItemView.StateListener<T> stateListener) {
        this.stateListener = stateListener;
    }

    private void setItemChecked(int newIndex) {
        // Unchecks the old child and checks the new one. Callers check newIndex against the child
        // count first.
        if (newIndex <= getChildCount()) {
            ((SettingRadioItemView)getChildAt(checkedIndex)).setChecked(false);
            checkedIndex = newIndex;
            ((SettingRadioItemView) getChildAt(checkedIndex)).setChecked(true);
        }
    }

    private void initView(@NonNull Context context) {
        // Needed for getChildDrawingOrder to be consulted.
        setChildrenDrawingOrderEnabled(true);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        itemLeftMargin = ViewHelper.getDimensionPx(this.context, R.dimen.vodplayer_dynamic_setting_radio_item_left_margin);
        setClipChildren(false);
    }

    private LinearLayout.LayoutParams createItemLayoutParams(int index) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            lp.leftMargin = itemLeftMargin;
        }
        return lp;
    }

}
