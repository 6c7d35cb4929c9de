/*
 * Adds two rounded-rectangle tags to a SimpleView card, one top tag and one bottom tag, both
 * created hidden. initDimens scales the sizes and reads the colors, createElements builds the tags
 * from those values, and layoutElements adds them after the base elements. The tags become visible
 * once a non-null background image is set, and releaseElements hides them again. Subclasses set
 * how far the bottom tag is lifted through getBotTagMarginBottom.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public abstract class BaseTagView extends SimpleView {

    protected RoundRectElement topTag;
    protected RoundRectElement bottomTag;

    protected int topTagTextSize;
    protected int bottomTagTextSize;

    protected int topTagHeight;
    protected int bottomTagHeight;

    private int topTagRadius;
    private int topTagPadding;
    private int topTagMarginOut;
    private int topTagTextColor;

    private int bottomTagRadius;
    private int bottomTagMargin;
    private int bottomTagBackgroundColor;
    private int bottomTagTextColor;

    public BaseTagView(Context context) {
        super(context);
    }

    /**
     * Every size is scaled from a dimension resource for the current screen. createElements reads
     * these fields, so this must run before it. The bottom tag has no radius resource of its own
     * and copies the top tag's radius.
     */
    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        topTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_top_tag_height);
        topTagMarginOut = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_top_tag_margin_out);
        topTagPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_top_tag_padding);
        topTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_top_tag_radius);
        topTagTextColor = context.getResources().getColor(R.color.sdk_template_white);
        topTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_small_text_size);

        bottomTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_bottom_tag_height);
        bottomTagRadius = topTagRadius;
        bottomTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_bottom_tag_margin);
        bottomTagBackgroundColor = context.getResources().getColor(R.color.sdk_template_black_80);
        bottomTagTextColor = context.getResources().getColor(R.color.sdk_template_white_50);
        bottomTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_small_text_size);
    }

    @Override
    protected void createElements() {
        super.createElements();
        topTag = new RoundRectElement();
        bottomTag = new RoundRectElement();
        // Both tags start hidden and are only shown by setBackgroundImage when it gets a non-null
        // image.
        topTag.setVisible(false);
        bottomTag.setVisible(false);

        topTag.setCornerRadius(topTagRadius);
        topTag.setTextColor(topTagTextColor);
        topTag.setTextSize(topTagTextSize);

        bottomTag.setCornerRadius(bottomTagRadius);
        bottomTag.setTextColor(bottomTagTextColor);
        bottomTag.setFillColor(bottomTagBackgroundColor);
        bottomTag.setTextSize(bottomTagTextSize);
    }

    /**
     * The color goes through ViewHelper.getGrayModeColor first, so the fill drawn may differ from
     * the one passed in. Visibility is not changed here.
     */
    public void setTopTag(String text, @ColorInt int color) {
        color = ViewHelper.getGrayModeColor(context, color);
        topTag.setFillColor(color);
        topTag.setText(text);
    }

    public void setBottomTag(String text) {
        // Text is applied only when it is non-empty or parses to a positive length. Otherwise the
        // previous bottom text is kept rather than cleared.
        if (!StringUtils.isStringEmpty(text) || StringParser.parseLength(text) > 0) {
            bottomTag.setText(text);
        }
    }

    @Override
    public void setBackgroundImage(Drawable drawable) {
        // A null drawable leaves the tags' visibility as it was, hidden on a fresh card, and still
        // reaches the base class.
        if (drawable != null) {
            topTag.setVisible(true);
            bottomTag.setVisible(true);
        }
        super.setBackgroundImage(drawable);
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            topTag.setVisible(true);
            bottomTag.setVisible(true);
        }
        super.setBackgroundImage(bitmap);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutTopTag();
        layoutBottomTag();
    }

    @Override
    public void releaseElements() {
        // Tags are hidden before the base release, so a reused card shows no old tags until its
        // next image arrives.
        topTag.setVisible(false);
        bottomTag.setVisible(false);
        super.releaseElements();
    }

    /**
     * The width wraps the tag text, with topTagPadding on both sides and the same outer margin on
     * the top, left and right.
     */
    private void layoutTopTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(topTagHeight)
                .setWidth(-2/* wrap content */)
                .setGravity(3)
                .setMarginTop(topTagMarginOut)
                .setMarginRight(topTagMarginOut)
                .setMarginLeft(topTagMarginOut)
                .setPaddingLeft(topTagPadding)
                .setPaddingRight(topTagPadding);
        topTag.setLayout(builder.build());
        topTag.setPriority(1073741824);
        addElement(topTag);
    }

    private void layoutBottomTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Horizontal padding reuses topTagPadding. The bottom margin is the subclass offset plus
        // bottomTagMargin; for example an offset of 0 with a 6 px margin gives a 6 px bottom
        // margin.
        builder.setHeight(bottomTagHeight)
                .setWidth(-2/* wrap content */)
                .setGravity(5)
                .setMarginBottom(getBotTagMarginBottom() + bottomTagMargin)
                .setMarginRight(bottomTagMargin)
                .setPaddingLeft(topTagPadding)
                .setPaddingRight(topTagPadding);
        bottomTag.setLayout(builder.build());
        bottomTag.setPriority(1073741822);
        addElement(bottomTag);
    }

    /**
     * Extra bottom margin for the bottom tag, added to bottomTagMargin in layoutBottomTag; return
     * 0 for no extra offset.
     */
    protected abstract int getBotTagMarginBottom();
}
