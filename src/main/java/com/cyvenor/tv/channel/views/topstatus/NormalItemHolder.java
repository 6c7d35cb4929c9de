/*
 * Holds the plain top-bar entry: an icon, a title and a hot-note marker. Selection and hover flip
 * the matching state on the icon and the title, then the icon's focus filter is reapplied so it
 * follows the new state.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.channel.R;

/**
 * 顶部状态栏普通图和热度文字设置
 *
 */
class NormalItemHolder extends BaseImageViewHolder {
    ImageView iconView;
    TextView titleView;
    /**
     * Switched between VISIBLE and GONE by the item's hot-note flag on every bind.
     */
    View hotNoteView;

    public NormalItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.channel_top_item_icon_iv);
        titleView = itemView.findViewById(R.id.channel_top_item_title_tv);
        hotNoteView = itemView.findViewById(R.id.channel_top_item_hot_note_view);
    }

    @Override
    public void onItemSelected() {
        iconView.setSelected(true);
        titleView.setSelected(true);

        applyFocusFilter(iconView);
    }

    @Override
    public void onItemUnselected() {
        iconView.setSelected(false);
        titleView.setSelected(false);

        applyFocusFilter(iconView);
    }

    @Override
    public void onHoverEnter() {
        iconView.setHovered(true);
        titleView.setHovered(true);

        applyFocusFilter(iconView);
    }

    @Override
    public void onHoverExit() {
        iconView.setHovered(false);
        titleView.setHovered(false);

        applyFocusFilter(iconView);
    }

}
