/*
 * Builds a non-focusable, wrap-content welcome popup in code: a horizontal row of avatar, user
 * name and fixed tail text on a background chosen by resolution tier. initScale runs before the
 * content is built, because every scaled size and the background depend on scale. The owner fills
 * the popup through setAvatar and setUserName and places it with showAt. A null context leaves the
 * popup without content, and those setters then do nothing.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class UserWelcomePopup extends PopupWindow {
    /**
     * Resolution multiplier applied to resource pixel sizes; it stays 1.0 unless initScale runs.
     */
    private double scale = 1.0;

    private ImageView avatarView;
    private TextView nameView;
    private Context context;

    public UserWelcomePopup(Context context) {
        if (context != null) {
            this.context = context;
            initScale();
            setContentView(buildContentView());
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not focusable, so showing the popup does not take key focus from the top bar.
            setFocusable(false);
            update();
            setAnimationStyle(R.style.UserWelcomePopupWindowAnimation);
        }
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundResource(getBackgroundResource());
        // The scaled side paddings are added to any padding the background already gave the root,
        // so that inset is kept.
        root.setPadding(root.getPaddingLeft() + getScaledDimen(R.dimen.channel_home_user_welcome_item_padding_left),
                root.getPaddingTop(),
                root.getPaddingRight() + getScaledDimen(R.dimen.channel_home_user_welcome_item_padding_right),
                root.getPaddingBottom());

        ImageView avatar = new ImageView(context);
        int avatarWidth = getScaledDimen(R.dimen.channel_home_user_welcome_avatar_size);
        params = new ViewGroup.LayoutParams(avatarWidth, avatarWidth);
        avatar.setLayoutParams(params);
        avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        avatar.setImageResource(R.drawable.channel_icon_avatar_default_small);

        TextView name = new TextView(context);
        // Sizes are already in pixels after scaling, so the PX unit avoids a second density
        // conversion.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(R.dimen.channel_home_user_welcome_text_size));
        name.setPadding(getScaledDimen(R.dimen.channel_home_user_welcome_text_padding_left), 0, 0, 0);
        name.setTextColor(ViewHelper.getColorCompat(context, R.color.channel_home_user_welcome_text_color));
        // The name stays on one line and is cut with an ellipsis beyond the scaled maximum width.
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setSingleLine(true);
        name.setMaxWidth(getScaledDimen(R.dimen.channel_home_user_welcome_user_name_max_width));

        TextView tail = new TextView(context);
        tail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(R.dimen.channel_home_user_welcome_text_size));
        tail.setText(R.string.channel_home_welcome_tail_tips);
        tail.setTextColor(ViewHelper.getColorCompat(context, R.color.channel_home_user_welcome_text_color));

        root.addView(avatar);
        root.addView(name);
        root.addView(tail);
        // In gray mode only the avatar is desaturated; both texts keep their colour.
        if(ServerSideConfigs.isGrayMode()){
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            avatar.setColorFilter(colorMatrixColorFilter);
        }

        // Kept for setAvatar and setUserName; both stay null when the constructor received no
        // context.
        avatarView = avatar;
        nameView = name;
        return root;
    }

    /**
     * Exact equality holds because scale is only ever set from these same float expressions or 1,
     * e.g. scale 3/2f selects the 2k background; 1 and any other value fall back to 1080p.
     */
    @DrawableRes
    private int getBackgroundResource() {
        if (scale == (2 / 3f)) {
            return R.drawable.channel_user_welcome_bg_720p;
        } else if (scale == (3 / 2f)) {
            return R.drawable.channel_user_welcome_bg_2k;
        } else if (scale == 2) {
            return R.drawable.channel_user_welcome_bg_4k;
        } else {
            return R.drawable.channel_user_welcome_bg_1080p;
        }
    }

    /**
     * Scales a resource size by the tier and truncates toward zero, e.g. 30 px at scale 2/3 gives
     * 20; returns 0 when there is no context.
     */
    private int getScaledDimen(@DimenRes int resId) {
        return context == null ? 0 : (int) (scale * context.getResources().getDimensionPixelOffset(resId));
    }

    /**
     * Maps the global height scale to four tiers: below 1 gives 2/3, below 1.5 gives 1, below 2
     * gives 3/2, and anything else gives 2; e.g. 1.6 falls in the 3/2 tier.
     */
    private void initScale() {
        if (ScaleManager.getInstance().getHeightScale() < 1) {//720P
            scale = 2 / 3f;
        } else if (ScaleManager.getInstance().getHeightScale() < 1.5) {//1080P
            scale = 1;
        } else if (ScaleManager.getInstance().getHeightScale() < 2) {//2K
            scale = 3 / 2f;
        } else {//4k
            scale = 2;
        }
    }

    /**
     * An empty URL shows the default avatar; otherwise the image loader draws the image as a
     * circle, with the default as placeholder and error image.
     */
    public void setAvatar(String url) {
        if (avatarView != null) {
            if(StringUtils.isStringEmpty(url)){
                avatarView.setImageResource(R.drawable.channel_icon_avatar_default_small);
            }
            else {
                ImageLoader.getInstance().displayCircleImage(context, url, avatarView, R.drawable.channel_icon_avatar_default_small, R.drawable.channel_icon_avatar_default_small);
            }
        }
    }

    /**
     * A null name is ignored, so a reused popup keeps the name it showed before.
     */
    public void setUserName(String userName) {
        if (nameView != null && userName != null) {
            nameView.setText(userName);
        }
    }

    /**
     * Places the popup at the top end of the anchor's window and lowers yOff by the scaled content
     * padding, e.g. yOff 40 with padding 10 gives 30; xOff counts from the end edge.
     */
    public void showAt(View anchor, int xOff, int yOff) {
        showAtLocation(anchor, Gravity.END | Gravity.TOP, xOff, yOff - getScaledDimen(R.dimen.channel_home_user_welcome_item_content_padding_top));
    }
}
