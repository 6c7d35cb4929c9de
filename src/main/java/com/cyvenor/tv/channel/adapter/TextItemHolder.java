/*
 * Builds a text row in code, with no layout file, and sizes it from a height resource given by the
 * caller.
 */
package com.cyvenor.tv.channel.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

/**
 * One text row of an option list (settings options, sports dates and filters): a focusable text
 * with the option background; selected marks the checked option.
 */
public class TextItemHolder extends TvViewHolder {
    public final TextView textView;

    public TextItemHolder(ViewGroup parent, int heightDimen) {
        super(new TextView(parent.getContext()));
        textView = (TextView) itemView;
        // Full width, with the height in pixels from heightDimen, so each list chooses its own row
        // height.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(heightDimen)));
        textView.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels; another unit would
        // scale them twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                parent.getResources().getDimensionPixelSize(R.dimen.channel_sports_date_tab_text_size));
        // A color state list lets the text color follow the selected and focus states without
        // code.
        textView.setTextColor(parent.getResources().getColorStateList(R.color.channel_sports_date_tab_text_color));
        textView.setBackgroundResource(R.drawable.channel_sports_date_tab_bg);
    }

    /**
     * Left empty; the row's state visuals come only from the background and color resources.
     */
    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemUnselected() {
    }
}
