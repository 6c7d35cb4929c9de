/*
 * Loads scaled sizes and colors in initDimens, then createElements builds the three elements and
 * sets the cell size, radius and background, and layoutElements places them. setMainTitle,
 * setSubTitle and setPercentage fill the elements. applyFocusState swaps the background, starts or
 * stops the title marquee, and shows the subtitle only when focused and the bar only when
 * unfocused.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.RoundCornerProgressElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

/**
 * History item cell with a title, a subtitle and a play progress bar
 */
public class HistoryItemView extends SimpleView {
    private MarqueeTextElement titleElement;
    private SingleLineTextElement subTitleElement;

    private RoundCornerProgressElement progressElement;

    /**
     * Gradient round-rect image used as the background while focused; created once in initDimens.
     */
    private Drawable focusedBackground;
    private int backgroundColor;
    private int padding;
    private int leftPartWidth;
    private int mainTextSize;
    private int titleColor;
    private int subTitleSize;
    private int subTitleColor;

    public HistoryItemView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        padding = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_normal_padding);
        leftPartWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_one_plus_n_history_left_part_width);
        mainTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_main_text_size);
        titleColor = this.context.getResources().getColor(R.color.channel_home_normal_white);
        // The subtitle takes the title's size and the same white color resource.
        subTitleSize = mainTextSize;
        subTitleColor = this.context.getResources().getColor(R.color.channel_home_normal_white);
        backgroundColor = this.context.getResources().getColor(R.color.sdk_templeteview_bg_normal);
        focusedBackground = ViewHelper.createGradientRoundRectDrawable(this.context, 0);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleElement = new MarqueeTextElement();
        subTitleElement = new SingleLineTextElement();
        progressElement = new RoundCornerProgressElement();
        // The values from initDimens are read here, so it must have run first.
        titleElement.setTextSize(mainTextSize);
        titleElement.setTextColor(titleColor);
        subTitleElement.setTextSize(subTitleSize);
        subTitleElement.setTextColor(subTitleColor);
        setSize(ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_one_plus_n_history_item_width), ViewDrawUtils
                .scaleHeightRes(context, R.dimen.channel_home_one_plus_n_history_item_height));
        setStrokeWidth(0);
        setRadius(ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_normal_radius));
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        // Each helper needs the elements from createElements and adds its element with priority 1
        // to 3.
        layoutTitle();
        layoutSubTitle();
        layoutProgress();
    }

    public void setMainTitle(String title) {
        titleElement.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleElement.setText(subTitle);
    }

    /**
     * set percentage for play progress
     *
     * @param percentage current video progress
     */
    public void setPercentage(float percentage) {
        progressElement.setProgress(percentage);
        // Zero or less hides the bar, and applyFocusState then keeps it hidden, since it only
        // touches visibility when progress is above zero.
        progressElement.setVisible(percentage > 0f);
    }

    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(leftPartWidth).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(2).setMarginLeft(padding);
        titleElement.setLayout(builder.build());
        titleElement.setPriority(1);
        addElement(titleElement);
    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(3)
                .setPaddingRight(padding)
                .setPaddingLeft(padding);
        subTitleElement.setLayout(builder.build());
        subTitleElement.setPriority(2);
        // Hidden until applyFocusState sets its visibility to the focus state.
        subTitleElement.setVisible(false);
        addElement(subTitleElement);
    }

    private void layoutProgress() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The bar height reuses the radius dimension, and the same height becomes the corner
        // radius below.
        int height = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_normal_radius);
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(height)
                .setGravity(4);
        progressElement.setLayout(builder.build());
        progressElement.setPriority(3);
        progressElement.setCorners(12);
        progressElement.setRightColor(getResources().getColor(R.color.channel_home_history_progress_bg_color));
        progressElement.setLeftColor(getResources().getColor(ViewHelper.getSelectedColorRes()));
        progressElement.setVisible(false);
        progressElement.setCornerRadius(height);
        addElement(progressElement);
    }

    @Override
    protected void applyFocusState(boolean isFocused) {
        super.applyFocusState(isFocused);
        if (isFocused) {
            titleElement.startScrollIfOverflow();
            // The background color goes transparent so the gradient image is what shows; on blur,
            // only the color is restored.
            setBackgroundColor(Color.TRANSPARENT);
            setBackgroundImage(focusedBackground);
        } else {
            titleElement.stopScroll();
            setBackgroundColor(backgroundColor);
        }
        subTitleElement.setVisible(isFocused);
        // With progress 0.3 the bar hides on focus and shows on blur; with progress 0 it stays
        // hidden either way.
        if (progressElement.getProgress() > 0) {
            progressElement.setVisible(!isFocused);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the marquee that focus may have started.
        titleElement.stopScroll();
    }
}
