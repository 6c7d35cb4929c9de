/*
 * Draws a fixed-size short-video topic tile from elements: a full-size gradient image, a
 * horizontally centred main title of up to two lines, and a single-line sub title. The base
 * constructor calls initDimens, createElements and layoutElements in that order. Scaled sizes and
 * colours are read first, then the elements are built and configured with them, and only then are
 * they given layouts and added. Before each draw the sub title's top margin is recomputed from the
 * main title's current height, so the sub title follows the title whether it takes one line or
 * two.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.MultiLineTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * <p>
 * 文件描述： 短视频话题位的view <p>
 */
public class ShortVideoTopicView extends BaseTagView {

    /**
     * Scaled pixel sizes and colours are read once in initDimens and used to configure the
     * elements in createElements; nothing rereads them later.
     */
    private int topicWidth;
    private int topicHeight;
    private int normalPadding;
    private int mainTitleSize;
    private int mainTitleColor;
    private int subTitleColor;
    private int subTitleSize;
    private int subTitleHeight;
    private int subTitleMarginTop;

    private ImageElement gradientElement;
    private MultiLineTextElement mainTitleElement;
    private SingleLineTextElement subTitleElement;

    /**
     * A compile-time constant, so it already holds 2 when the base constructor runs
     * createElements, unlike fields that get their value from an initializer.
     */
    private final int titleMaxLines = 2;

    public ShortVideoTopicView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        topicWidth = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_video_clips_topic_width);
        topicHeight = ViewDrawUtils.scaleHeightRes(context,R.dimen.sdk_template_video_clips_topic_height);
        normalPadding = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_video_clips_topic_normal_padding);
        mainTitleSize = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_video_clips_main_text_size);
        mainTitleColor = context.getResources().getColor(R.color.sdk_template_white);
        subTitleSize = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_video_clips_sub_text_size);
        subTitleHeight = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_video_clips_sub_text_height);
        subTitleMarginTop = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_video_clips_sub_text_margin_top);
        subTitleColor = context.getResources().getColor(R.color.sdk_template_white_60);
    }

    @Override
    protected void createElements() {
        super.createElements();
        mainTitleElement = new MultiLineTextElement();
        subTitleElement = new SingleLineTextElement();
        gradientElement = new ImageElement();

        mainTitleElement.setTextSize(mainTitleSize);
        mainTitleElement.setTextColor(mainTitleColor);
        mainTitleElement.setMaxLines(titleMaxLines);
        mainTitleElement.setAlignment(Gravity.CENTER_HORIZONTAL);
        subTitleElement.setTextSize(subTitleSize);
        subTitleElement.setTextColor(subTitleColor);
        subTitleElement.setEllipsizeMode(1);
        subTitleElement.setAlignment(Gravity.CENTER_HORIZONTAL);
        gradientElement.setPlaceholder(TemplateDrawables.getInstance().getBlackGradient(context));
        // At this point layoutElements has not run and the background and stroke layouts do not
        // exist, so setSize only records the sizes that layoutElements then uses.
        setSize(topicWidth, topicHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutBackground();
        layoutMainTitle();
        layoutSubTitle();
    }

    @Override
    protected int getBotTagMarginBottom() {
        // No extra bottom margin for the bottom tag on this tile.
        return 0;
    }

    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        gradientElement.setLayout(builder.build());
        // The gradient, main title and sub title get priorities 1, 2 and 3, in the same order in
        // which they are added.
        gradientElement.setPriority(1);
        addElement(gradientElement);
    }

    /**
     * Lays out the main title: it wraps content, is centred horizontally
     * and keeps normalPadding on each side.
     */
    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setPaddingLeft(normalPadding)
                .setPaddingRight(normalPadding);
        mainTitleElement.setLayout(builder.build());
        mainTitleElement.setPriority(2);
        addElement(mainTitleElement);

    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(subTitleHeight)
                .setPaddingLeft(normalPadding)
                .setPaddingRight(normalPadding);
        subTitleElement.setLayout(builder.build());
        subTitleElement.setPriority(3);
        addElement(subTitleElement);
    }

    public void setMainTitle(String title) {
        mainTitleElement.setText(title);
        // Max lines is set again after the text, so every new title keeps the two-line limit.
        mainTitleElement.setMaxLines(titleMaxLines);
    }

    public void setSubTitle(String title) {
        subTitleElement.setText(title);
    }

    @Override
    public void draw(Canvas canvas) {
        // Recomputed before every draw so the sub title's margin reflects the main title's latest
        // height.
        updateSubTitlePosition();
        super.draw(canvas);
    }

    /**
     * 设置竖向mainTitleElement和subTitleElement的位置，两者作为单个元素的情况
     */
    private void updateSubTitlePosition() {
        ElementLayout layout = subTitleElement.getLayout();
        if (layout != null) {
            // If the main title has no height yet, the fixed subTitleMarginTop is used. Otherwise
            // the top margin is half the view height plus half the title height, with integer
            // division: a view of 300 and a title of 81 give 150 + 40 = 190.
            layout.marginTop = mainTitleElement.getHeight() <= 0 ? subTitleMarginTop : getMeasuredHeight() / 2 + mainTitleElement.getHeight() / 2;
        }

    }
}
