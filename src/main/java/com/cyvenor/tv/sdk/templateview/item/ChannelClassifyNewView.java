/*
 * A tagged card with the fixed size, corner radius and placeholder image of a channel classify
 * tile. All tag handling comes from BaseTagView.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;

public class ChannelClassifyNewView extends BaseTagView {

    private int classifyWidth;
    private int classifyHeight;
    private int classifyRadius;


    public ChannelClassifyNewView(Context context) {
        super(context);
    }


    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        classifyWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_new_width);
        classifyHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_new_height);
        classifyRadius = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_new_radius);
    }

    @Override
    protected void createElements() {
        super.createElements();
        setSize(classifyWidth, classifyHeight);
        setRadius(classifyRadius);
        setPlaceDrawable(context.getResources().getDrawable(R.drawable.sdk_templateview_channel_classify_place_img));
    }


    /**
     * Adds no extra offset, so the bottom tag's bottom margin is just bottomTagMargin.
     */
    @Override
    protected int getBotTagMarginBottom() {
        return 0;
    }
}
