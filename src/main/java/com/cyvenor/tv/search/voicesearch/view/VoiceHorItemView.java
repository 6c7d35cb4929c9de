/*
 * Horizontal result card that extends a library template item with three text tags drawn as
 * elements: one at the top left, a corner-image tag at the top right, and one near the bottom of
 * the image. initDimens scales sizes and reads colours, createElements builds the hidden tags from
 * those values, and layoutElements adds them with their layouts after the base elements. The tag
 * setters change only text and fill colour. Either setBackgroundImage overload makes the tags
 * visible and releaseElements hides them, so the tags appear only together with an image.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorSingleLineView;
import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.view.result.ResultBackgroundView;

public class VoiceHorItemView extends TitleOutHorSingleLineView {
    private RoundRectElement topLeftTag;
    private ResultBackgroundView rightTopTag;
    private RoundRectElement bottomTag;
    /**
     * These sizes are scaled through ViewDrawUtils from dimension resources; the top-left values
     * copy the right-top height, margin, text colour and text size.
     */
    private int topLeftTagHeight;
    private int topLeftTagMargin;
    private int topLeftTagRadius;
    private int topLeftTagPaddingRight;
    private int topLeftTagTextColor;
    private int topLeftTagTextSize;
    private int rightTopTagHeight;
    private int rightTopTagMargin;
    private int tagTextColor;
    private int tagTextSize;
    private int bottomTagRadius;
    private int bottomTagBgColor;
    private int bottomTagTextColor;
    private int bottomTagTextSize;
    private int bottomTagMargin;
    private int bottomTagHeight;
    private int rightTopTagPaddingLeft;
    private int rightTopTagPaddingRight;

    public VoiceHorItemView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        // super runs first so the base template dimensions are ready before the tag values are
        // added.
        super.initDimens(context);
        this.rightTopTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_tag_height);
        this.rightTopTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_margin);
        this.rightTopTagPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_right);
        this.rightTopTagPaddingLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_left);
        this.tagTextColor = context.getResources().getColor(R.color.search_result_tag_white);
        this.tagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_text_size_23px);
        this.bottomTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_radius);
        this.bottomTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_tag_height);
        this.bottomTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_margin);
        this.bottomTagBgColor = context.getResources().getColor(R.color.search_result_bot_tag_bg_color);
        // The bottom and top-left tags reuse values read above rather than reading resources
        // again, so search_result_tag_white sets the text colour of all three tags.
        this.bottomTagTextColor = this.tagTextColor;
        this.bottomTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_small_text_size);
        this.topLeftTagHeight = this.rightTopTagHeight;
        this.topLeftTagMargin = this.rightTopTagMargin;
        this.topLeftTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_radius);
        this.topLeftTagPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_right);
        this.topLeftTagTextColor = this.tagTextColor;
        this.topLeftTagTextSize = this.tagTextSize;
    }

    @Override
    protected void createElements() {
        // Uses the colours and sizes from initDimens, so it depends on that having run first.
        super.createElements();
        this.rightTopTag = new ResultBackgroundView();
        this.bottomTag = new RoundRectElement();
        // Tags start hidden. setBackgroundImage shows them and releaseElements hides them again.
        this.rightTopTag.setVisible(false);
        this.bottomTag.setVisible(false);
        // The right-top tag draws a fixed corner image behind its text and gets no fill colour,
        // unlike the two RoundRectElement tags.
        this.rightTopTag.setImageDrawable(this.getResources().getDrawable(R.mipmap.search_hor_item_corner));
        this.rightTopTag.setTextColor(this.tagTextColor);
        this.rightTopTag.setTextSize(this.tagTextSize);
        this.bottomTag.setCornerRadius(this.bottomTagRadius);
        this.bottomTag.setTextColor(this.bottomTagTextColor);
        this.bottomTag.setFillColor(this.bottomTagBgColor);
        this.bottomTag.setTextSize(this.bottomTagTextSize);
        this.topLeftTag = new RoundRectElement();
        this.topLeftTag.setVisible(false);
        this.topLeftTag.setCornerRadius(this.topLeftTagRadius);
        this.topLeftTag.setTextColor(this.topLeftTagTextColor);
        this.topLeftTag.setTextSize(this.topLeftTagTextSize);
    }

    /**
     * Sets colour and text only; the tag stays hidden until a background image is set.
     */
    public void setTopLeftTag(String text, @ColorInt int fillColor) {
        this.topLeftTag.setFillColor(fillColor);
        this.topLeftTag.setText(text);
    }

    /**
     * Text only; the corner image and colours come from createElements.
     */
    public void setRightTopTag(String text) {
        this.rightTopTag.setText(text);
    }

    @Override
    public void setBottomTag(String text) {
        this.bottomTag.setText(text);
    }

    @Override
    public void setBackgroundImage(Drawable drawable) {
        // All three tags become visible before super stores the image, whether or not any text was
        // set on them.
        this.rightTopTag.setVisible(true);
        this.topLeftTag.setVisible(true);
        this.bottomTag.setVisible(true);
        super.setBackgroundImage(drawable);
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        this.rightTopTag.setVisible(true);
        this.topLeftTag.setVisible(true);
        this.bottomTag.setVisible(true);
        super.setBackgroundImage(bitmap);
    }

    @Override
    public void releaseElements() {
        // Hidden before super.releaseElements so the tags stay off until the next background image.
        this.rightTopTag.setVisible(false);
        this.bottomTag.setVisible(false);
        this.topLeftTag.setVisible(false);
        super.releaseElements();
    }

    @Override
    protected void layoutElements() {
        // Both top tags get the same gravity, margins and priority.
        super.layoutElements();
        // Each layout call builds a fresh ElementLayout and adds its element to the view.
        this.layoutRightTopTag();
        this.layoutTopLeftTag();
        this.layoutBottomTag();
    }

    private void layoutTopLeftTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The paddingRight dimension is used on both sides, so the tag gets equal padding left and
        // right.
        builder.setHeight(this.topLeftTagHeight).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(3).setMarginTop(this.topLeftTagMargin).setMarginRight(this.topLeftTagMargin).setPaddingLeft(this.topLeftTagPaddingRight).setPaddingRight(this.topLeftTagPaddingRight);
        this.topLeftTag.setLayout(builder.build());
        this.topLeftTag.setPriority(1073741824);
        this.addElement(this.topLeftTag);
    }

    private void layoutRightTopTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Unlike the top-left tag, this one uses separate left and right padding dimensions.
        builder.setHeight(this.rightTopTagHeight).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(3).setMarginTop(this.rightTopTagMargin).setMarginRight(this.rightTopTagMargin).setPaddingLeft(this.rightTopTagPaddingLeft).setPaddingRight(this.rightTopTagPaddingRight);
        this.rightTopTag.setLayout(builder.build());
        this.rightTopTag.setPriority(1073741824);
        this.addElement(this.rightTopTag);
    }

    private void layoutBottomTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Margin bottom is the height below the image plus bottomTagMargin; item height 300, image
        // height 240 and margin 8 give 68. Padding reuses the right-top padding on both sides.
        builder.setHeight(this.bottomTagHeight).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(5).setMarginBottom(this.getBotTagMarginBottom() + this.bottomTagMargin).setMarginRight(this.bottomTagMargin).setPaddingLeft(this.rightTopTagPaddingRight).setPaddingRight(this.rightTopTagPaddingRight);
        this.bottomTag.setLayout(builder.build());
        // This priority value is two below the value both top tags use.
        this.bottomTag.setPriority(1073741822);
        this.addElement(this.bottomTag);
    }

    @Override
    protected int getBotTagMarginBottom() {
        // Height of the item left below the image: 300 minus 240 gives 60, and it is 0 when the
        // image fills the item.
        return itemHeight - imageHeight;
    }
}
