/*
 * Horizontal episode item in touch style. It reuses its parent's drawing and only swaps in larger
 * sizes, fixed play-count colours and a touch playing icon.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.vod.R;

/**
 * touch样式的横屏view
 */

public class VodEpgTouchHorView extends VodEpgHorView {
    public VodEpgTouchHorView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        // The parent's values are set first and then overwritten, so any field not reassigned here
        // keeps the parent's size. Horizontal sizes go through scaleWidthRes and vertical ones
        // through scaleHeightRes, but text sizes, the play-count height and the tag padding all
        // follow the width scale.
        super.initDimens(context);
        playIconWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_bigger_hor_playing_icon_width);
        playIconHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_bigger_hor_playing_icon_height);
        topTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_tag_text_height);//标签高度
        topTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_tag_text_size);//标签文字大小
        bottomTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_bottom_tag_height);//底部标签高度
        bottomTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_bottom_tag_text_size);//底部标签文字大小
        // The play-count tag colours are read from resources here and replace whatever the parent
        // set.
        playCountTagTextColor = context.getResources().getColor(R.color.white);
        playCountTagBgColor = context.getResources().getColor(R.color.sdk_template_black_80);
        playCountHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_bigger_hor_play_count_height);
        tagPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_bigger_hor_play_count_tag_padding);

        // The overall item, image and text background sizes come from the bigger horizontal
        // dimension set, not the parent's set.
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_bigger_hor_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_bigger_hor_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_bigger_hor_image_height);
        textAreaBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_bigger_hor_text_area_bg_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_bigger_hor_main_text_size);

    }

    @Override
    protected int getPlayIconResId() {
        return R.drawable.sdk_templateview_playing_icon_touch;
    }
}
