/*
 * Draws one horizontal search-result card as a SimpleView built from drawn elements: an image
 * area, a count badge, a top tag, a bottom tag and a title over a tinted text strip. initDimens
 * reads scaled sizes and colors; createElements builds and styles the elements with the three
 * badges hidden; layoutElements positions and adds them. The badges become visible only when a
 * non-null background image is set, and releaseElements hides them again. On focus the title turns
 * dark and the strip switches to a gradient, and multi-line titles grow the strip and stroke area
 * downward by horExtraSpace.
 */
package com.cyvenor.tv.search.view.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.baseview.element.TextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.search.R;

/**
 * 搜索模块 横向结果item
 */

public class SearchHorItemView extends SimpleView {

    private final int fixedCount = 4;

    /**
     * The count badge draws the search_hor_item_corner drawable behind its text, set up in
     * createElements.
     */
    private ResultBackgroundView topCountElement;
    private RoundRectElement topTagElement;
    private RoundRectElement bottomTagElement;
    private TextElement titleElement;
    private ImageElement textAreaBg;

    /**
     * This field reads the same dimen as tagPaddingRight and is used as both the left and right
     * padding of the top tag.
     */
    private int topTagPaddingRight;
    private int horHeight;

    public SearchHorItemView(Context context) {
        super(context);
    }

    private int tagHeight;
    private int tagMargin;
    private int tagPaddingRight;
    private int tagPaddingLeft;
    private int tagTextColor;
    private int tagTextSize;
    private int tagRadius;
    private int horImageHeight;

    private int bottomTagRadius;
    private int horTagHeight;
    private int bottomTagBgColor;
    private int bottomTagTextColor;
    private int smallTextSize;
    private int bottomTagMargin;
    private int horWidth;
    private int horExtraSpace;
    private int lineSpaceAdd;
    private int textAreaHeight;
    private int textAreaPadding;
    private int normalTextSize;
    private int verTextAreaBgHeight;
    private int textAreaBgColor;
    private int subtitleColor;
    private int selectedTitleColor;

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        // Sizes are scaled through ViewDrawUtils by width or by height resource, while colors are
        // read without scaling.
        tagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_tag_height);
        tagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_margin);
        tagPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_right);
        tagPaddingLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_left);
        tagTextColor = context.getResources().getColor(R.color.search_result_tag_white);
        tagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_text_size_23px);
        tagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_radius);
        topTagPaddingRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_hor_padding_right);

        bottomTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_radius);
        horTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_tag_height);
        bottomTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_margin);
        bottomTagBgColor = context.getResources().getColor(R.color.search_result_bot_tag_bg_color);
        // The bottom tag's text shares the top tags' color instead of reading its own resource.
        bottomTagTextColor = tagTextColor;
        smallTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_small_text_size);

        horWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_hor_width);
        horHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_height);
        horImageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_image_height);
        // horExtraSpace is how far the text strip and stroke area grow below the card when a
        // focused title wraps past one line.
        horExtraSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_extra_space);

        lineSpaceAdd = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_normal_line_space_add);
        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_text_area_height);
        textAreaPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_hor_text_area_padding);
        normalTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        // The strip's base height comes from a separate resource from textAreaHeight, which sizes
        // the title box.
        verTextAreaBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_ver_text_area_bg_height);

        textAreaBgColor = context.getResources().getColor(R.color.sdk_template_white_10);
        subtitleColor = context.getResources().getColor(R.color.sdk_template_white_80);
        selectedTitleColor = context.getResources().getColor(R.color.sdk_template_black_90);
    }

    @Override
    protected void createElements() {
        super.createElements();
        topCountElement = new ResultBackgroundView();
        bottomTagElement = new RoundRectElement();
        textAreaBg = new ImageElement();
        // Badges start hidden so that a card whose image never loads shows none of them.
        topCountElement.setVisible(false);
        bottomTagElement.setVisible(false);

        topCountElement.setImageDrawable(getResources().getDrawable(R.mipmap.search_hor_item_corner));
        topCountElement.setTextColor(tagTextColor);
        topCountElement.setTextSize(tagTextSize);

        bottomTagElement.setCornerRadius(bottomTagRadius);
        bottomTagElement.setTextColor(bottomTagTextColor);
        bottomTagElement.setFillColor(bottomTagBgColor);
        bottomTagElement.setTextSize(smallTextSize);

        topTagElement = new RoundRectElement();
        topTagElement.setVisible(false);
        topTagElement.setCornerRadius(tagRadius);
        topTagElement.setTextColor(tagTextColor);
        topTagElement.setTextSize(tagTextSize);

        titleElement = new TextElement();
        titleElement.setTextSize(normalTextSize);
        titleElement.setTextColor(subtitleColor);
        titleElement.setLineSpacing(lineSpaceAdd);
        textAreaBg.setFillColor(textAreaBgColor);
        // The card is horWidth by horHeight, with an image area horWidth by horImageHeight. The
        // height left below the image, horHeight minus horImageHeight, is what
        // getBotTagMarginBottom returns.
        setSize(horWidth, horHeight);
        setImageWidth(horWidth);
        setImageHeight(horImageHeight);
    }

    public void setTopCount(String text) {
        topCountElement.setText(text);
    }

    /**
     * color is a packed ARGB int used as the tag's fill. The tag's visibility is left to the image
     * setters.
     */
    public void setTopTag(String value, @ColorInt int color) {
        topTagElement.setFillColor(color);
        topTagElement.setText(value);
    }

    public void setBottomTag(String text) {
        bottomTagElement.setText(text);
    }

    public void setTitle(String title) {
        titleElement.setText(title);
    }

    //Override此处理玩加载图的逻辑
    @Override
    public void setBackgroundImage(Drawable backgroundDrawable) {
        // A null drawable leaves the badges as they are: it does not hide them. Only
        // releaseElements does that.
        if (backgroundDrawable != null) {
            topCountElement.setVisible(true);
            topTagElement.setVisible(true);
            bottomTagElement.setVisible(true);
        }
        super.setBackgroundImage(backgroundDrawable);
    }

    @Override
    public void setBackgroundImage(Bitmap background) {
        // This mirrors the Drawable overload, so a Bitmap image reveals the same three badges.
        if (background != null) {
            topCountElement.setVisible(true);
            topTagElement.setVisible(true);
            bottomTagElement.setVisible(true);
        }
        super.setBackgroundImage(background);
    }

    @Override
    protected void layoutElements() {
        // Elements are laid out and added in this order with priorities 1073741824 for both top
        // badges, 3 for the bottom tag, 4 for the strip and 5 for the title.
        super.layoutElements();
        layoutTopCount();
        layoutTopTag();
        layoutBottomTag();
        layoutTextAreaBg();
        layoutTitle();
    }

    private void layoutTextAreaBg() {
        ElementLayout.Builder backgroundLayOut = new ElementLayout.Builder();
        // The strip spans the full width. applyFocusState later changes this same layout object's
        // height and marginBottom rather than building a new one.
        backgroundLayOut.setHeight(verTextAreaBgHeight)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(4);
        textAreaBg.setLayout(backgroundLayOut.build());
        textAreaBg.setPriority(4);
        addElement(textAreaBg);
    }

    private void layoutTitle() {
        ElementLayout.Builder title = new ElementLayout.Builder();
        // The title box is horWidth wide with textAreaPadding on each side, so the text gets
        // horWidth minus twice textAreaPadding.
        title.setWidth(horWidth)
                .setHeight(textAreaHeight)
                .setGravity(4)
                .setPaddingLeft(textAreaPadding)
                .setPaddingRight(textAreaPadding);
        titleElement.setLayout(title.build());
        titleElement.setPriority(5);
        addElement(titleElement);
    }


    @Override
    public void releaseElements() {
        // Hiding the badges here means a reused card shows none until its next non-null image
        // arrives.
        topCountElement.setVisible(false);
        bottomTagElement.setVisible(false);
        topTagElement.setVisible(false);
        super.releaseElements();
    }

    private void layoutTopCount() {
        ElementLayout.Builder topCount = new ElementLayout.Builder();
        // The count badge and the top tag share gravity, height and margins; they differ only in
        // their horizontal padding.
        topCount.setHeight(tagHeight)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(3)
                .setMarginTop(tagMargin)
                .setMarginRight(tagMargin)
                .setPaddingLeft(tagPaddingLeft)
                .setPaddingRight(tagPaddingRight);
        topCountElement.setLayout(topCount.build());
        topCountElement.setPriority(1073741824);
        addElement(topCountElement);
    }

    private void layoutTopTag() {
        ElementLayout.Builder topTag = new ElementLayout.Builder();
        topTag.setHeight(tagHeight)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(3)
                .setMarginTop(tagMargin)
                .setMarginRight(tagMargin)
                .setPaddingLeft(topTagPaddingRight)
                .setPaddingRight(topTagPaddingRight);
        topTagElement.setLayout(topTag.build());
        topTagElement.setPriority(1073741824);
        addElement(topTagElement);
    }

    private void layoutBottomTag() {
        ElementLayout.Builder bottomTag = new ElementLayout.Builder();
        bottomTag.setHeight(horTagHeight)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(5)
                .setMarginBottom(getBotTagMarginBottom() + bottomTagMargin)
                .setMarginRight(bottomTagMargin)
                .setPaddingLeft(tagPaddingRight)
                .setPaddingRight(tagPaddingRight);
        bottomTagElement.setLayout(bottomTag.build());
        bottomTagElement.setPriority(3);
        addElement(bottomTagElement);
    }

    @Override
    protected void applyFocusState(boolean hasFocus) {
        super.applyFocusState(hasFocus);
        // The layout is null until layoutTextAreaBg has run, so focus changes before the first
        // layout are ignored.
        ElementLayout descLayout = textAreaBg.getLayout();
        if (descLayout == null) {
            return;
        }
        // On focus the strip's flat fill is made transparent and the white gradient drawable is
        // drawn instead, with the title in the dark selected color.
        if (hasFocus) {
            titleElement.setTextColor(selectedTitleColor);
            textAreaBg.setFillColor(Color.TRANSPARENT);
            textAreaBg.setDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));
            // Only wrapped titles grow the strip. For example, verTextAreaBgHeight 60 and
            // horExtraSpace 30 give a height of 90 and a marginBottom of -30, so the strip reaches
            // 30 below the card, and the stroke area grows by the same 30.
            if (titleElement.getLineCount() > 1) {
                descLayout.height = verTextAreaBgHeight + horExtraSpace;
                descLayout.marginBottom = -horExtraSpace;
                //增加热区的高度
                setStrokeAreaSize(horWidth, horHeight + horExtraSpace);
            }
            // The strip is re-measured after its layout fields change, in both branches.
            textAreaBg.measure();
        } else {
            titleElement.setTextColor(subtitleColor);
            textAreaBg.setFillColor(textAreaBgColor);

            // The cast picks the Drawable overload of setDrawable for the null argument.
            textAreaBg.setDrawable((Drawable) null);
            // Unfocusing always restores the base height and margin, whatever the line count, so
            // the next focus starts from the base values.
            descLayout.height = verTextAreaBgHeight;
            descLayout.marginBottom = 0;
            //恢复热区的高度
            setStrokeAreaSize(horWidth, horHeight);
            textAreaBg.measure();
        }
    }

    //特殊化底部的Tag位置
    protected int getBotTagMarginBottom() {
        // The result is the card height below the image area; layoutBottomTag adds bottomTagMargin
        // to it.
        return horHeight - horImageHeight;
    }
}
