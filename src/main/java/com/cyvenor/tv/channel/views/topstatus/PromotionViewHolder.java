/*
 * Holds a LightWaveImageView promotion item for the top status row; the constructor sizes it from
 * scaled dimensions and leaves it hidden, and the selection callbacks do nothing.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.LightWaveImageView;

class PromotionViewHolder extends BaseImageViewHolder {

    LightWaveImageView promotionView;

    public PromotionViewHolder(LightWaveImageView itemView) {
        super(itemView);
        promotionView = itemView;
        Context context = itemView.getContext();
        if (context != null) {
            int promotionWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_top_promotion_width);
            int promotionHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_top_promotion_height);
            // The light wave radius is half the height; for a view 60 px tall it is 30.
            promotionView.setLightWaveRadius(promotionHeight / 2);
            promotionView.setSize(promotionWidth, promotionHeight);
            promotionView.setFocusScale(1.15f);
            // Starts GONE, so it takes no space in the row until something makes it visible.
            promotionView.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = promotionView.getLayoutParams();
            if (lp != null) {
                // Copies the existing params, keeping their width and height, into
                // RecyclerView.LayoutParams with a right margin; a view with no params gets no
                // margin.
                RecyclerView.LayoutParams lps = new RecyclerView.LayoutParams(lp);
                lps.rightMargin = ViewHelper.getDimensionPx(context, R.dimen.channel_home_top_status_item_margin);
                promotionView.setLayoutParams(lps);
            }
        }
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemUnselected() {

    }
}
