/*
 * Full-screen popup with casting instructions, built entirely in the constructor. The third tip
 * line gets an inline icon span, three number badges get round gradient backgrounds, and the back
 * view dismisses the popup, which lets the controller restore its own content through its dismiss
 * listener.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.CenteredImageSpan;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;

class ThrowScreenGuideView extends PopupWindow {
    ThrowScreenGuideView(Context context) {
        // With a null context no content is set and the popup stays empty.
        if (context != null) {
            setContentView(createContentView(context));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
        }
    }

    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.vodplayer_throwscreen_guide_layout, null);
        TextView tips3 = (TextView) view.findViewById(R.id.throw_screen_guide_main_tips3_tv);
        setHighlightTips(context, tips3);
        view.findViewById(R.id.throw_screen_guide_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View number1View = view.findViewById(R.id.throw_screen_guide_number1_view);
        View number2View = view.findViewById(R.id.throw_screen_guide_number2_view);
        View number3View = view.findViewById(R.id.throw_screen_guide_number3_view);
        styleNumberBadge(context, number1View);
        styleNumberBadge(context, number2View);
        styleNumberBadge(context, number3View);
        return view;
    }

    private void styleNumberBadge(Context context, View numberView) {
        // Radius is half the scaled badge size, so the rounded ends meet; e.g. a 40 px badge gets
        // radius 20 and looks round.
        int cornerRadius = ViewHelper.getScaledDimensionPx(context, R.dimen.vodplayer_throw_screen_guide_number_size) / 2;
        ViewHelper.setBackgroundCompat(numberView, ViewHelper.createGradientRoundRectDrawable(context, cornerRadius));
    }

    /**
     * Builds a span over the loaded tip string; the drawable is sized through ScaleManager, and
     * setBounds is needed because an image span draws at the drawable's bounds.
     */
    private void setHighlightTips(@NonNull Context context, @NonNull TextView tipsView) {
        String tips3 = context.getString(R.string.throw_screen_guid_main_tips3);
        SpannableString spannableTips = new SpannableString(tips3);
        Drawable drawable = context.getResources().getDrawable(R.drawable.vodplayer_throwscreen_guide_tv_icon);
        ScaleManager scaleManager = ScaleManager.getInstance();
        int width = scaleManager.scaleWidth(56);
        int height = scaleManager.scaleHeight(47);
        drawable.setBounds(0, 0, width, height);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        // Covers characters at index 17 and 18 (end exclusive); the string must have at least 19
        // characters or setSpan throws IndexOutOfBoundsException.
        spannableTips.setSpan(span, 17, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsView.setText(spannableTips);
    }
}
