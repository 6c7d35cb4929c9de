/*
 * Draws a short-video tile: the base image under a full-size black gradient, a hidden white
 * gradient band, and a bold single-line title near the bottom. initDimens reads the sizes and
 * colors, createElements styles the elements and sets the tile size, and layoutElements adds the
 * gradient, band and title in rising priority. When focused, applyFocusState shows the band,
 * switches to the focused title color and gives the title a negative bottom margin. It restores
 * all of this when focus leaves, and both branches also resize the stroke area.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * 短视频内容Component
 */
public class ShortVideoContentView extends SimpleView {

    private int itemWidth;
    private int itemHeight;
    private int contentItemHeight;// 内容（title）的高度
    private int textBgHeight;     // 遮罩的高度
    private int textBgMarginBottom;// 遮罩距离底部的高度
    private int contentPadding;   // 内容两侧的缩进
    private int subTextSize;
    private int contentMarginBottom;
    private int titleColor;
    private int focusedTitleColor;//聚焦title字体颜色

    private SingleLineTextElement titleText;
    private ImageElement gradientElement;
    private ImageElement textBgElement;//聚焦时撑满赋题到底部的背景

    public ShortVideoContentView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_video_clips_topic_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_video_clips_topic_height);

        subTextSize = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_video_clips_sub_text_size);
        contentItemHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_video_clips_content_item_height);

        titleColor = context.getResources().getColor(R.color.sdk_template_white);
        focusedTitleColor = context.getResources().getColor(R.color.sdk_template_black_90);
        contentPadding = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_video_clips_content_padding);
        contentMarginBottom = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_video_clips_content_margin_b);
        textBgHeight = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_video_clips_content_text_bg_height);
        textBgMarginBottom = ViewDrawUtils.scaleHeightRes(context,
                R.dimen.sdk_template_video_clips_content_text_bg_margin_b);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleText = new SingleLineTextElement();
        gradientElement = new ImageElement();
        textBgElement = new ImageElement();
        titleText.setTextSize(subTextSize);
        titleText.setTextColor(titleColor);
        titleText.setBold(true);
        gradientElement.setPlaceholder(TemplateDrawables.getInstance().getBlackGradient(context));
        textBgElement.setPlaceholder(TemplateDrawables.getInstance().getWhiteGradient(context));
        // Hidden at first; applyFocusState is the only place in this class that shows it.
        textBgElement.setVisible(false);
        setSize(itemWidth, itemHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutBackground();
        layoutTextBackground();
        setupTitleElement();
    }

    /**
     * 设置背景
     */
    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The gradient gets width and height -1, unlike the band and the title, which use the
        // fixed itemWidth.
        builder.setWidth(-1)
                .setHeight(-1);
        gradientElement.setLayout(builder.build());
        gradientElement.setPriority(1);
        addElement(gradientElement);
    }

    /**
     * 设置文字遮罩
     */
    private void layoutTextBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The band's height and bottom margin come from the textBg dimensions. That same margin
        // also shortens the stroke area while the tile is focused.
        builder.setWidth(itemWidth)
                .setHeight(textBgHeight)
                .setGravity(4)
                .setMarginBottom(textBgMarginBottom);
        textBgElement.setLayout(builder.build());
        textBgElement.setPriority(2);
        addElement(textBgElement);
    }

    /**
     * 设置标题
     */
    private void setupTitleElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // A title row of contentItemHeight with contentPadding on both sides. contentMarginBottom
        // here is the unfocused margin that applyFocusState restores.
        builder.setWidth(itemWidth)
                .setHeight(contentItemHeight)
                .setGravity(4)
                .setPaddingLeft(contentPadding)
                .setPaddingRight(contentPadding)
                .setMarginBottom(contentMarginBottom);
        titleText.setLayout(builder.build());
        titleText.setPriority(3);
        addElement(titleText);
    }

    public void setTitle(String title) {
        // Needs createElements to have run first, since titleText is created there.
        titleText.setText(title);
    }

    @Override
    protected void applyFocusState(boolean gainFocus) {
        super.applyFocusState(gainFocus);
        ElementLayout elementLayout = titleText.getLayout();
        // Skipped entirely until the title has a layout, so focus before layoutElements changes
        // neither the colors nor the band.
        if (elementLayout != null) {
            if (gainFocus) {
                //聚焦时改变title位置、字体颜色和遮罩可见性
                textBgElement.setVisible(true);
                titleText.setTextColor(focusedTitleColor);
                // Replaces contentMarginBottom with minus half the title height, e.g.
                // contentItemHeight 50 gives -25.
                elementLayout.marginBottom = -(contentItemHeight / 2);
                // The band is measured again after its visibility changes. The title's new margin
                // is written straight into its layout object.
                textBgElement.measure();
                setStrokeAreaSize(itemWidth, itemHeight - textBgMarginBottom);//itemHeight-textBg.marginBottom（即：textBg距离底部高度）
            } else {
                textBgElement.setVisible(false);
                titleText.setTextColor(titleColor);
                // Losing focus restores the margin, color, hidden band and full-height stroke area
                // that layout set up.
                elementLayout.marginBottom = contentMarginBottom;
                textBgElement.measure();
                setStrokeAreaSize(itemWidth, itemHeight);
            }
        }
    }
}
