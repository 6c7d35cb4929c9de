/*
 * Holds the VIP entry's icon, title and subtitle, and builds the two backgrounds the adapter
 * chooses between. Focus and hover are mirrored onto all three views, and the icon's focus filter
 * is then reapplied. With a subtitle the adapter uses createFocusDrawable, whose
 * SlantGradientDrawables split the item at a measured width. Without a subtitle it uses
 * createBackgroundDrawable, a pill that switches to a vertical gradient when focused or hovered,
 * with colors that change in gray mode.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

class VipItemHolder extends BaseImageViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView subTitleView;

    public VipItemHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.channel_top_vip_item_icon_iv);
        titleView = itemView.findViewById(R.id.channel_top_vip_item_title_tv);
        subTitleView = itemView.findViewById(R.id.channel_top_vip_item_sub_title_tv);
        // Caps the subtitle's width. The adapter later subtracts the subtitle's measured width
        // from the item width to place the slanted split.
        subTitleView.setMaxWidth(ViewHelper.getDimensionPx(itemView.getContext(),
                R.dimen.channel_home_top_status_item_sub_text_max_width));
    }

    @Override
    public void onItemSelected() {
        iconView.setSelected(true);
        titleView.setSelected(true);
        // The subtitle also gets the selected state, so its color selector follows focus along
        // with the title.
        subTitleView.setSelected(true);

        applyFocusFilter(iconView);
    }

    @Override
    public void onItemUnselected() {
        iconView.setSelected(false);
        titleView.setSelected(false);
        subTitleView.setSelected(false);

        applyFocusFilter(iconView);
    }

    @Override
    public void onHoverEnter() {
        iconView.setHovered(true);
        titleView.setHovered(true);
        subTitleView.setHovered(true);

        applyFocusFilter(iconView);
    }

    @Override
    public void onHoverExit() {
        iconView.setHovered(false);
        titleView.setHovered(false);
        subTitleView.setHovered(false);

        applyFocusFilter(iconView);
    }

    /**
     * Returns null for a null context. The width is the extent of the start region, and it is set
     * before the drawables get bounds because each SlantGradientDrawable builds its path in
     * onBoundsChange.
     */
    StateListDrawable createFocusDrawable(Context context, int width) {
        if (context == null) {
            return null;
        }
        // The unfocused and focused variants differ only in their four color resources.
        SlantGradientDrawable unfocus = new SlantGradientDrawable(
                ViewHelper.getColorCompat(context, R.color.channel_white_20),
                ViewHelper.getColorCompat(context, R.color.sdk_templateview_transparent),
                ViewHelper.getColorCompat(context, R.color.sdk_template_white_10),
                ViewHelper.getColorCompat(context, R.color.sdk_template_white_10));
        unfocus.setWidth(width);
        SlantGradientDrawable focus = new SlantGradientDrawable(
                ViewHelper.getColorCompat(context, R.color.channel_top_vip_item_selected_start_color),
                ViewHelper.getColorCompat(context, R.color.channel_top_vip_item_selected_end_color),
                ViewHelper.getColorCompat(context, R.color.channel_top_vip_item_selected_sub_start_color),
                ViewHelper.getColorCompat(context, R.color.channel_top_vip_item_selected_sub_end_color));
        focus.setWidth(width);

        // States are matched in order, so focused or hovered picks the focus variant and the empty
        // set, added last, catches everything else; if the empty set came first it would hide the
        // other two.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, focus);
        drawable.addState(new int[]{android.R.attr.state_hovered}, focus);
        drawable.addState(new int[]{}, unfocus);

        return drawable;
    }

    StateListDrawable createBackgroundDrawable(Context context) {
        if (context == null) {
            return null;
        }

        // Half the scaled item height gives fully round ends; the fallback state uses a solid
        // rounded rectangle with the same radius.
        int radius = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_home_top_status_item_height) / 2;
        StateListDrawable drawable = new StateListDrawable();
        // Focused and hovered each get their own gradient instance.
        drawable.addState(new int[]{android.R.attr.state_focused}, createGradientDrawable(context, radius));
        drawable.addState(new int[]{android.R.attr.state_hovered}, createGradientDrawable(context, radius));
        drawable.addState(new int[]{}, ViewHelper.createSolidRoundRectDrawable(context, radius));

        return drawable;
    }

    /**
     * Returns null for a null context. Builds a two-color gradient from top to bottom, and gray
     * mode swaps both color resources.
     */
    private Drawable createGradientDrawable(Context context, int radius) {
        if (context == null) {
            return null;
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ViewHelper.getColorCompat(context, ServerSideConfigs.isGrayMode() ?
                                R.color.channel_top_vip_item_selected_start_color_gray :
                                R.color.channel_top_vip_item_selected_start_color),
                        ViewHelper.getColorCompat(context, ServerSideConfigs.isGrayMode() ?
                                R.color.sdk_template_white :
                                R.color.channel_top_vip_item_selected_end_color)
                });
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }
}
