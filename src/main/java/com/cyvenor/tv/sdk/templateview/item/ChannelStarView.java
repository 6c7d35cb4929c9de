/*
 * Draws a card with an image starWidth by starImageHeight inside a starWidth by starHeight frame,
 * plus a one-line description row and a fixed-size rounded name tag. layoutElements adds the
 * description and then the name tag after the base elements. On focus the tag fill changes from
 * tagColor to orangeColor, and it changes back on blur; the description color stays the same.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;

public class ChannelStarView extends SimpleView {

    private int starWidth;
    private int starImageHeight;
    private int starHeight;
    private int starRadius;

    private int textSize;
    private int textAreaHeight;
    private int whiteColor;

    private SingleLineTextElement describeElement;

    private int nameAreaHeight;
    private int nameAreaWidth;
    private int nameMarginH;
    private int nameMarginV;
    private RoundRectElement nameElement;
    private int tagColor;
    private int orangeColor;
    private int normalRadius;

    public ChannelStarView(Context context) {
        super(context);
    }


    /**
     * createElements and both layout methods read these scaled values, so this has to run first.
     */
    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        starRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_radius);
        starWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_width);
        starHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_star_height);
        starImageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_star_image_height);
        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_star_text_area_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        whiteColor = context.getResources().getColor(R.color.sdk_template_white);
        nameAreaHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_name_area_height);
        nameAreaWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_name_area_width);
        nameMarginH = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_name_area_margin_h);
        nameMarginV = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_name_area_margin_v);
        tagColor = context.getResources().getColor(R.color.sdk_template_channel_star_tag_color);
        orangeColor = context.getResources().getColor(R.color.sdk_templeteview_orange);
        normalRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_radius);
    }

    @Override
    protected void createElements() {
        super.createElements();
        describeElement = new SingleLineTextElement();
        nameElement = new RoundRectElement();
        describeElement.setTextSize(textSize);
        describeElement.setTextColor(whiteColor);
        describeElement.setAlignment(1);

        nameElement.setFillColor(tagColor);
        nameElement.setTextColor(whiteColor);
        nameElement.setTextSize(textSize);
        nameElement.setCornerRadius(normalRadius);
        nameElement.setAlignment(1);

        // The frame is taller than the image, leaving starHeight - starImageHeight outside it; for
        // example, 300 and 240 leave 60 px.
        setSize(starWidth, starHeight);
        setImageWidth(starWidth);
        setImageHeight(starImageHeight);
        setRadius(starRadius);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutDescription();
        layoutName();
    }

    public void setStarName(String name) {
        nameElement.setText(name);
    }

    public void setDescribeText(String describe) {
        describeElement.setText(describe);
    }

    /**
     * The tag has a fixed nameAreaWidth by nameAreaHeight size, nameMarginH on each side and
     * nameMarginV as its bottom margin.
     */
    private void layoutName() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(nameAreaWidth)
                .setHeight(nameAreaHeight)
                .setMarginLeft(nameMarginH)
                .setMarginRight(nameMarginH)
                .setMarginBottom(nameMarginV)
                .setGravity(4);
        nameElement.setLayout(builder.build());
        nameElement.setPriority(1073741824);
        addElement(nameElement);
    }

    /**
     * The description spans the full width at textAreaHeight and is added before the name tag.
     */
    private void layoutDescription() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(-1/* match parent */)
                .setHeight(textAreaHeight)
                .setGravity(4);
        describeElement.setLayout(builder.build());
        describeElement.setPriority(1);
        addElement(describeElement);
    }

    @Override
    protected void applyFocusState(boolean isFocused) {
        super.applyFocusState(isFocused);
        nameElement.setFillColor(isFocused ? orangeColor : tagColor);
    }
}
