package com.cyvenor.tv.channel.sports.appoint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * Provides drawables for the sports channel top status items.
 * 体育频道顶部状态栏Drawable提供类<br/>
 */
public class TopItemDrawables {


    /**
     * Create drawable indicating focused or hovered status.
     * <p>
     * 创建可表达已获焦、悬停状态的{@link Drawable}
     * </p>
     *
     * @param context context
     * @return StateListDrawable object.
     */
    public static StateListDrawable createStateDrawable(Context context) {
        if (context == null) {
            return null;
        }
        // Half the item height gives fully rounded ends, so a 60px item gets a 30px radius and
        // reads as a pill.
        int radius = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_home_top_status_item_height) / 2;
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The focused and hovered states each get their own gradient instance rather than sharing
        // one.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                createCornerDrawable(context, radius));
        stateListDrawable.addState(new int[]{android.R.attr.state_hovered},
                createCornerDrawable(context, radius));
        // The empty state set matches every state, and StateListDrawable uses the first matching
        // entry, so this fallback must stay last or it would hide the focused and hovered entries.
        stateListDrawable.addState(new int[0],
                ViewHelper.createSolidRoundRectDrawable(context, radius));
        return stateListDrawable;
    }

    /**
     * Create round rect drawable that indicates focused or hovered status.
     *
     * @param context context
     * @param radius  corner radius
     * @return Drawable object.
     */
    private static Drawable createCornerDrawable(Context context, int radius) {
        if (context == null) {
            return null;
        }
        // The gradient runs top to bottom from the start color to the end color.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ViewHelper.getColorCompat(context, R.color.channel_top_vip_item_selected_start_color),
                        ViewHelper.getColorCompat(context, R.color.channel_top_vip_item_selected_end_color)
                });
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }
}
