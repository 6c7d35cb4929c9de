/*
 * View helpers that map D-pad keys to focus directions and focus sounds, parse HTML while
 * swallowing errors, detect hover through a view tree, and build focus and background drawables.
 * ContextWhitelist decides per Context whether focus gradients use the gray palette and whether
 * applyGrayscale removes color, so both follow the same test for a given context. The color
 * lookups go through getColorCompat to cover API levels below and from 23.
 */
package com.cyvenor.tv.lib.scale;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.R;
import com.cyvenor.tv.lib.baseview.whitelist.ContextWhitelist;

public class ViewUtils {
    /**
     * 播放焦点改变声音
     */
    public static void playFocusSound(View view, KeyEvent event) {
        // Only the four D-pad arrow keys produce a sound; other keys, a null event or a null view
        // play nothing.
        if (view != null) {
            Integer direction = keyToFocusDirection(event);
            if (direction != null) {
                view.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
            }
        }

    }

    /**
     * Returns a View focus constant for the four arrow key codes and null for any other key or a
     * null event, so callers can tell "no direction" apart from a real one.
     */
    public static Integer keyToFocusDirection(KeyEvent event) {
        Integer focusDir = null;
        if (null != event) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    focusDir = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    focusDir = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    focusDir = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    focusDir = View.FOCUS_DOWN;
                    break;
                default:
                    break;
            }
        }
        return focusDir;
    }

    /**
     * 将Html字符串转换为CharSequence，解析失败时返回空串
     */
    public static CharSequence fromHtml(String source) {
        CharSequence result = "";

        try {
            // Any Throwable from the parser is printed and swallowed, and the empty string is
            // returned instead.
            result = Html.fromHtml(source);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return result;
    }

    /**
     * A ViewGroup is judged only by its descendants: its own isHovered is never checked, and an
     * empty group returns false. A leaf view returns its own isHovered, and the search stops at
     * the first hovered descendant.
     */
    public static boolean hasHoveredView(View v) {
        if (v != null) {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    if (hasHoveredView(vg.getChildAt(i))) {
                        return true;
                    }
                }
                return false;
            }

            return v.isHovered();
        }

        return false;
    }

    /**
     * 构造一个StateLisDrawable，该drawable的focus状态下背景为渐变色，
     * 其他状态的背景为backgroundColorId指定的颜色
     * @param containHovered 是否是绘制hover状态的控件
     */
    public static StateListDrawable createStateDrawable(Context context,
                                                        int radius,
                                                        @ColorRes int backgroundColorId,
                                                        boolean containHovered) {
        StateListDrawable stateList = null;

        if (context != null) {
            Drawable backgroundDrawable = null;

            // StateListDrawable uses the first entry whose state set matches, so focused is added
            // before hovered and the empty catch-all set comes last; a view that is both focused
            // and hovered shows the focused entry.
            stateList = new StateListDrawable();
            stateList.addState(new int[] {android.R.attr.state_focused},
                    ViewUtils.createFocusGradient(context, radius));

            if (containHovered) {
                stateList.addState(new int[] {android.R.attr.state_hovered},
                        ViewUtils.createFocusGradient(context, radius));
            }

            // A color id of 0 leaves the catch-all entry null, so states other than focused or
            // hovered draw no background.
            if (backgroundColorId != 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getColorCompat(context, backgroundColorId));
                drawable.setCornerRadius(radius);
                backgroundDrawable = drawable;
            }

            stateList.addState(new int[0], backgroundDrawable);
        }

        return stateList;
    }

    /**
     * 创建焦点状态的纵向渐变背景
     */
    public static GradientDrawable createFocusGradient(Context context, int radius) {
        // Returns null for a null context. A whitelisted context gets the gray start and end
        // colors, any other context the dialog button colors; the gradient runs top to bottom with
        // the given corner radius.
        GradientDrawable gd = null;

        if (context != null) {
            final boolean isGrayMode = ContextWhitelist.getInstance().isAllowed(context);
            final int startColorId = isGrayMode ? R.color.lib_baseView_btn_focus_color_start_gray
                    : R.color.lib_baseView_dialog_btn_focus_color_start;
            final int endColorId = isGrayMode ? R.color.lib_baseView_btn_focus_color_end_gray
                    : R.color.lib_baseView_dialog_btn_focus_color_end;
            int[] colors = {getColorCompat(context, startColorId), getColorCompat(context, endColorId) };
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setCornerRadius(radius);
        }

        return gd;
    }

    /**
     * 适配不同api版本对getColor方法的调用
     */
    public static @ColorInt int getColorCompat(Context context, @ColorRes int colorRes) {
        // A null context yields 0, which is fully transparent, instead of throwing.
        if (context == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(colorRes);
        } else {
            return context.getResources().getColor(colorRes);
        }
    }

    /**
     * 根据context判断是否将drawable置灰
     */
    public static Drawable applyGrayscale(Drawable drawable,
                                          Context context) {
        // Takes the flag from ContextWhitelist for the given context, the same test
        // createFocusGradient uses.
        return applyGrayscale(drawable, ContextWhitelist.getInstance().isAllowed(context));
    }

    /**
     * 根据isAllow决定是否将drawable置灰
     * @param isAllow 是否置灰
     */
    public static Drawable applyGrayscale(Drawable drawable,
                                          boolean isAllow) {
        Drawable tempDrawable = null;
        if (drawable != null) {
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource; callers must use the returned instance.
            tempDrawable = drawable.mutate();
            if (isAllow) {
                tempDrawable.setColorFilter(createGrayscaleFilter());
            } else {
                // A false flag clears any filter, so the same drawable can be switched back from
                // gray.
                tempDrawable.setColorFilter(null);
            }
        }
        return tempDrawable;
    }

    /**
     * 创建置灰的{@link ColorMatrixColorFilter}
     */
    public static @NonNull
    ColorFilter createGrayscaleFilter() {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns each color into its luminance-weighted gray and leaves alpha
        // untouched.
        cm.setSaturation(0);

        return new ColorMatrixColorFilter(cm);
    }
}
