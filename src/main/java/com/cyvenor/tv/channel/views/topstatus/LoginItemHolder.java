/*
 * Holds the views of the top-bar account entry, which has two alternative groups: a login prompt
 * made of an icon and a title, and a round avatar with a VIP badge. The adapter shows one group
 * and hides the other depending on whether user info exists, then binds their content. Selection
 * and hover are mirrored onto the icon, title and avatar, and the icon's focus filter is then
 * reapplied.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.sdk.templateview.FocusStrokeImageView;

/**
 * 顶部状态栏用户状态viewholder
 * 
 */
class LoginItemHolder extends BaseImageViewHolder {
    /**
     * Login prompt container, shown only when no user info is available.
     */
    LinearLayout loginLayout;
    ImageView iconView;
    TextView titleView;

    /**
     * Avatar container, shown instead of the prompt once user info exists.
     */
    FrameLayout avatarLayout;
    FocusStrokeImageView avatarView;
    /**
     * Badge set by the adapter only when the user's VIP tag is exactly "1", otherwise cleared.
     */
    ImageView vipIconView;

    public LoginItemHolder(View itemView) {
        super(itemView);
        loginLayout = itemView.findViewById(R.id.channel_top_login_ll);
        iconView = itemView.findViewById(R.id.channel_top_login_icon_iv);
        titleView = itemView.findViewById(R.id.channel_top_login_title_tv);

        avatarLayout = itemView.findViewById(R.id.channel_user_avatar_sfl);
        avatarView = itemView.findViewById(R.id.channel_user_avatar_siv);
        vipIconView = itemView.findViewById(R.id.channel_user_avatar_vip_siv);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // API 16-18: render the avatar container on a hardware layer
            avatarLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onItemSelected() {
        iconView.setSelected(true);
        titleView.setSelected(true);
        avatarView.setSelected(true);

        // Called after the state flags change so the filter is computed from the new selected
        // state.
        applyFocusFilter(iconView);
    }

    @Override
    public void onItemUnselected() {
        iconView.setSelected(false);
        titleView.setSelected(false);
        avatarView.setSelected(false);

        applyFocusFilter(iconView);
    }

    @Override
    public void onHoverEnter() {
        iconView.setHovered(true);
        titleView.setHovered(true);
        avatarView.setHovered(true);

        applyFocusFilter(iconView);
    }

    @Override
    public void onHoverExit() {
        iconView.setHovered(false);
        titleView.setHovered(false);
        avatarView.setHovered(false);

        applyFocusFilter(iconView);
    }

}
