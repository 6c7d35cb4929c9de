/*
 * Shows a fixed entry tile with a single-line title, read from a string resource, over a drawable
 * supplied by ViewHelper. initDimens reads the tile size, text metrics and color. createElements
 * styles the title, rounds the corners and sizes the base view. layoutElements places the title
 * and adds it. This class has no setter for the title, so its text stays as createElements set it.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * 历史推荐第一个需要显示的全部历史入口
 */
public class HistoryEntranceView extends SimpleView {

    private int itemWidth;
    private int textAreaHeight;

    private int textSize;
    private int textPaddingLeft;
    private int textPaddingBottom;

    private int textColor;
    private SingleLineTextElement titleText;

    private int itemHeight;

    public HistoryEntranceView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        // The width comes from the entrance resource, while the height reuses the shared
        // horizontal item height.
        itemWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_history_entrance_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_hor_item_height);
        textAreaHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_history_entrance_text_area_height);

        textSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_history_entrance_text_size);
        textPaddingLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_history_entrance_text_padding_left);
        textPaddingBottom = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_history_entrance_text_padding_bottom);

        textColor = ViewHelper.getColorCompat(this.context, R.color.sdk_template_white);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleText = new SingleLineTextElement();
        titleText.setTextColor(textColor);
        titleText.setTextSize(textSize);
        titleText.setText(context.getString(R.string.sdk_templateview_play_history));

        // The corners use the common normal radius, scaled by width.
        setRadius(ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_radius));
        setSize(itemWidth, itemHeight);
        setPlaceDrawable(context.getResources().getDrawable(ViewHelper.getHistoryAllRes()));
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();

        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title is given width -1, a height of textAreaHeight, and left and bottom offsets
        // taken from the padding dimensions. Its priority is 1, the only element this class adds.
        builder.setWidth(-1)
                .setGravity(4)
                .setHeight(textAreaHeight)
                .setMarginLeft(textPaddingLeft)
                .setMarginBottom(textPaddingBottom);
        titleText.setLayout(builder.build());
        titleText.setPriority(1);
        addElement(titleText);
    }
}
