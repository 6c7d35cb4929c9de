/*
 * Builds a portrait search-result card from drawn elements: a poster image from the parent, a top
 * tag, a bottom tag, a text-area background strip and a title. createElements reads the sizes and
 * colors that initDimens stores, so those values must be set first. layoutElements then gives each
 * local element its layout and adds it. Both tags stay hidden until a non-null background image
 * arrives, and releaseElements hides them again. Focus changes swap the title color and the strip
 * background; a focused title that wraps past one line also grows the strip and the stroke area by
 * verExtraSpace.
 */
package com.cyvenor.tv.search.view.result;

import android.content.Context;
import android.graphics.Bitmap;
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
 * 搜索结果竖版item
 */
public class SearchVerItemView extends SimpleView {
    private int textAreaPadding; // 文字区域左右间距
    private int tagRadius; // 左上角标签圆角半径
    private int tagHeight; // 标签高
    private int tagMargin; // 标签外边距
    private int tagHorPadding; // 标签水平内边距

    private int lineSpaceAdd; // 文字区域附加行间距

    private int bottomTagHeight; // 右下角标签高
    private int bottomTagRadius;
    private int bottomTagMargin; // 右下角标签的外边距
    private int topTagTextSize; // 左上角标签文字大小
    private int bottomTagBgColor; // 底部标签背景色
    private int bottomTagTextColor; // 底部标签文本文案颜色
    private int bottomTagTextSize; // 底部标签文字大小
    private int topTagTextColor; // 顶部标签文字颜色

    /**
     * Colors for the unfocused strip and for the title in each focus state; applyFocusState
     * switches between them.
     */
    private int normalBgColor;
    private int normalTitleColor;
    private int focusedTitleColor;

    /**
     * Scaled card size and poster height; the gap between verHeight and verImageHeight is the area
     * below the image that getBotTagMarginBottom returns.
     */
    private int verWidth;
    private int verHeight;
    private int verImageHeight;
    private int verExtraSpace; // 竖版文字换行时放大补高
    private int textAreaBgHeight; // 一行文字时文本区域背景区域高
    private int normalTextSize;
    /**
     * Fixed height of the title element's layout, whatever number of lines the title wraps to.
     */
    private int textAreaHeight;

    private RoundRectElement topTag;
    private RoundRectElement bottomTag;
    private ImageElement textAreaBg;
    private TextElement titleElement;
    /**
     * These constants go unchanged into the setGravity and setPriority calls of the layout methods
     * below, so changing one affects every element that uses it.
     */
    private final int exactSizeMode = 1073741824;
    private final int leftAlign = 3;
    private final int centerAlign = 4;
    private final int rightAlign = 5;

    public SearchVerItemView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        // Heights use scaleHeightRes, while widths, margins, radii and text sizes use
        // scaleWidthRes, so each value scales along its own axis.
        super.initDimens(context);

        // 标签高
        tagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_tag_height);
        // 标签外边距
        tagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_margin);
        // 标签水平内边距
        tagHorPadding = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.search_result_tag_hor_padding_right);
        // 左上角标签圆角半径
        tagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_tag_radius);
        // 左上角标签字体颜色
        topTagTextColor = context.getResources().getColor(R.color.search_result_tag_white);

        // 默认背景色
        normalBgColor = context.getResources().getColor(R.color.sdk_template_white_10);
        // 左上角标签文字大小
        topTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_text_size_23px);

        // 底部标签高
        bottomTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_hor_bot_tag_height);
        // 底部标签圆角半径
        bottomTagRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_radius);
        // 底部标签背景色
        bottomTagBgColor = context.getResources().getColor(R.color.sdk_template_black_80);
        // 底部标签文本文案颜色
        bottomTagTextColor = context.getResources().getColor(R.color.sdk_template_white_50);
        // 底部标签文字大小
        bottomTagTextSize = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_small_text_size);
        // 右下角标签的外边距
        bottomTagMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_bot_tag_margin);

        // 竖版布局整体宽
        verWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_ver_width);
        // 竖版布局整体高
        verHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_ver_height);
        // 竖版图片高度
        verImageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_ver_image_height);
        // 竖版文字换行时放大补高
        verExtraSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_ver_extra_space);
        // 文字行间距
        lineSpaceAdd = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_normal_line_space_add);
        // 文字区域高
        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_ver_text_area_height);
        // 文本区域左右间距
        textAreaPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.search_result_ver_text_area_padding);
        // 普通文字大小
        normalTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_text_size);
        // 文字区域背景高
        textAreaBgHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.search_result_ver_text_area_bg_height);

        // 普通标题色
        normalTitleColor = context.getResources().getColor(R.color.sdk_template_white_80);
        // 焦点标题色
        focusedTitleColor = context.getResources().getColor(R.color.sdk_template_black_90);
    }

    @Override
    protected void createElements() {
        // Elements are only configured here; they are added to the view later, in the layout
        // methods called from layoutElements.
        super.createElements();
        topTag = new RoundRectElement();
        bottomTag = new RoundRectElement();
        textAreaBg = new ImageElement();

        // 左上标签默认隐藏，根据是否有背景图来决定是否显示
        topTag.setVisible(false);
        // The bottom tag follows the same rule and is shown only once a background image is set.
        bottomTag.setVisible(false);

        topTag.setCornerRadius(tagRadius);
        topTag.setTextColor(topTagTextColor);
        topTag.setTextSize(topTagTextSize);

        // 右下角标签
        bottomTag.setCornerRadius(bottomTagRadius);
        bottomTag.setFillColor(bottomTagBgColor);
        bottomTag.setTextColor(bottomTagTextColor);
        bottomTag.setTextSize(bottomTagTextSize);

        titleElement = new TextElement();

        // The strip starts with the plain unfocused color; applyFocusState swaps in a gradient
        // drawable on focus and restores this color on unfocus.
        textAreaBg.setBackgroundColor(normalBgColor);

        titleElement.setTextSize(normalTextSize);
        titleElement.setTextColor(normalTitleColor);
        titleElement.setLineSpacing(lineSpaceAdd);

        // Card and poster share the same width, and the poster is shorter than the card, which
        // leaves verHeight minus verImageHeight below the image.
        setSize(verWidth, verHeight);
        setImageWidth(verWidth);
        setImageHeight(verImageHeight);
    }

    /**
     * 设置左上标签显示
     *
     * @param tagValue 标签文字
     * @param tagColor 标签颜色值
     */
    public void setTopTag(String tagValue, @ColorInt int tagColor) {
        // Only color and text are set here; visibility is decided by setBackgroundImage, so a tag
        // set before the image loads stays hidden until then.
        topTag.setFillColor(tagColor);
        topTag.setText(tagValue);
    }

    /**
     * 设置右下标签显示
     *
     * @param tagValue 标签文字
     */
    public void setBottomTag(String tagValue) {
        // Text only; like the top tag, it stays hidden until a background image is set.
        bottomTag.setText(tagValue);
    }

    /**
     * 设置影片标题
     *
     * @param title 电影标题
     */
    public void setTitle(String title) {
        titleElement.setText(title);
    }

    /**
     * A null drawable leaves the tags' visibility unchanged instead of hiding them; only
     * releaseElements hides them again.
     */
    @Override
    public void setBackgroundImage(Drawable drawable) {
        // 有背景图时才显示左上/右下角标签
        if (null != drawable) {
            topTag.setVisible(true);
            bottomTag.setVisible(true);
        }
        super.setBackgroundImage(drawable);
    }

    /**
     * Same rule as the Drawable overload, applied to bitmaps.
     */
    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        if (null != bitmap) {
            topTag.setVisible(true);
            bottomTag.setVisible(true);
        }
        super.setBackgroundImage(bitmap);
    }

    @Override
    protected void layoutElements() {
        // The parent lays out its own elements first; then the four local elements are laid out
        // and added in this order.
        super.layoutElements();
        layoutTopTag();
        layoutBottomTag();
        layoutTextAreaBg();
        layoutTitle();
    }

    @Override
    public void releaseElements() {
        // 释放时隐藏左上/右下角标签
        topTag.setVisible(false);
        bottomTag.setVisible(false);
        // Tags are hidden before the parent release runs, so a recycled card shows no old tags
        // until its next image is set.
        super.releaseElements();
    }

    /**
     * 左上标签布局
     */
    private void layoutTopTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Fixed height and a width that wraps the text, with tagHorPadding on both sides and the
        // same tagMargin above and to the right.
        builder.setHeight(tagHeight)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(leftAlign)
                .setMarginTop(tagMargin)
                .setMarginRight(tagMargin)
                .setPaddingLeft(tagHorPadding)
                .setPaddingRight(tagHorPadding);
        topTag.setLayout(builder.build());
        topTag.setPriority(exactSizeMode);
        addElement(topTag);
    }

    /**
     * 右下标签布局
     */
    private void layoutBottomTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The bottom margin is the height below the poster (getBotTagMarginBottom) plus
        // bottomTagMargin. Example: verHeight 400, verImageHeight 320 and bottomTagMargin 8 give
        // 88.
        builder.setHeight(bottomTagHeight)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(rightAlign)
                .setMarginBottom(getBotTagMarginBottom() + bottomTagMargin)
                .setMarginRight(bottomTagMargin)
                .setPaddingLeft(tagHorPadding)
                .setPaddingRight(tagHorPadding);
        bottomTag.setLayout(builder.build());
        // Both the alignment and the priority are set here, while layoutTopTag sets only the
        // priority.
        bottomTag.setAlignment(1);
        bottomTag.setPriority(centerAlign);
        addElement(bottomTag);
    }

    /**
     * 底部文本区域布局
     */
    private void layoutTextAreaBg() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Full-width strip with a fixed one-line height. applyFocusState edits this same layout
        // object's height and marginBottom in place.
        builder.setHeight(textAreaBgHeight)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(centerAlign);
        textAreaBg.setLayout(builder.build());
        textAreaBg.setPriority(leftAlign);
        addElement(textAreaBg);
    }

    /**
     * 标题布局
     */
    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The title spans the full card width with textAreaPadding inside each side, so the text
        // gets verWidth minus twice that padding.
        builder.setWidth(verWidth)
                .setHeight(textAreaHeight)
                .setGravity(centerAlign)
                .setPaddingLeft(textAreaPadding)
                .setPaddingRight(textAreaPadding);
        titleElement.setLayout(builder.build());
        titleElement.setPriority(rightAlign);
        addElement(titleElement);
    }

    @Override
    protected void applyFocusState(boolean hasFocus) {
        super.applyFocusState(hasFocus);
        // Returns early while the strip has no layout, which is the case before layoutTextAreaBg
        // has run, because the focus branches below edit that layout.
        ElementLayout layout = textAreaBg.getLayout();
        if (layout == null) {
            return;
        }

        if (hasFocus) {
            titleElement.setTextColor(focusedTitleColor);
            // The solid color is cleared so only the white gradient drawable shows behind the
            // focused title.
            textAreaBg.setBackgroundColor(0);
            textAreaBg.setDrawable(TemplateDrawables.getInstance().getWhiteGradient(context));

            // Only a wrapped title enlarges the strip: its height grows by verExtraSpace, it gets
            // a negative bottom margin of the same size, and the stroke area grows to match.
            // Example: textAreaBgHeight 60 and verExtraSpace 30 give height 90 and marginBottom
            // -30.
            if (titleElement.getLineCount() > 1) {
                layout.height = textAreaBgHeight + verExtraSpace;
                layout.marginBottom = -verExtraSpace;
                setStrokeAreaSize(verWidth, verHeight + verExtraSpace);
            }
            // Re-measures the strip so the edited layout takes effect.
            textAreaBg.measure();
        } else {
            titleElement.setTextColor(normalTitleColor);
            textAreaBg.setBackgroundColor(normalBgColor);
            textAreaBg.setDrawable(null);
            // Unfocus always restores the one-line height, a zero margin and the normal stroke
            // area, whether or not focus had enlarged them.
            layout.height = textAreaBgHeight;
            layout.marginBottom = 0;
            setStrokeAreaSize(verWidth, verHeight);
            textAreaBg.measure();
        }
    }

    /**
     * Overridable offset that layoutBottomTag adds to bottomTagMargin to get the bottom tag's
     * bottom margin.
     */
    protected int getBotTagMarginBottom() {
        // 图片下方区域的高度
        return verHeight - verImageHeight;
    }
}
