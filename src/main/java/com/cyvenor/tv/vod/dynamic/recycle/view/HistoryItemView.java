/*
 * Draws a history entry as a single SimpleView with a scrolling main title and a one-line
 * subtitle, over a solid rounded background with no stroke. initDimens reads the sizes and colors
 * that createElements applies to the two text elements. layoutElements positions both elements and
 * adds them to the view. The main title scrolls only while the view holds focus, and stops on
 * focus loss or when the view leaves the window.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.vod.R;

public class HistoryItemView extends SimpleView {

    private MarqueeTextElement mainTitleElement;// 主标题
    private SingleLineTextElement subTitleElement;// 子标题

    private int textPadding;
    private int leftPartWidth;
    private int mainTitleSize;
    private int titleTextSize;
    private int titleColor;

    private int subTitleColor;

    private int backgroundColor;

    public HistoryItemView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        // Every size is scaled through ViewDrawUtils and read from the context field rather than
        // from the parameter.
        textPadding = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_normal_text_padding);
        leftPartWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.vod_dynamic_recycler_one_plus_n_history_left_part_width);
        titleTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_normal_text_size);
        titleColor = this.context.getResources().getColor(R.color.sdk_template_white);
        // mainTitleSize is a copy of titleTextSize, so the main title and subtitle end up with the
        // same text size.
        mainTitleSize = titleTextSize;
        subTitleColor = this.context.getResources().getColor(R.color.sdk_template_white_60);

        // Used both as the view's background and as the main title's fade color in createElements.
        backgroundColor = this.context.getResources().getColor(R.color.vodplayer_history_item_color);


    }

    @Override
    protected void createElements() {
        super.createElements();

        mainTitleElement = new MarqueeTextElement();
        subTitleElement = new SingleLineTextElement();

        mainTitleElement.setTextSize(titleTextSize);
        mainTitleElement.setTextColor(titleColor);
        //渐隐色与背景色一致
        mainTitleElement.setFadeColor(backgroundColor);

        // The subtitle shares the main title's text size and differs only in its dimmer color.
        subTitleElement.setTextSize(mainTitleSize);
        subTitleElement.setTextColor(subTitleColor);


        // The view size comes from scaled width and height dimensions and is set after both
        // elements exist.
        setSize(ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_history_item_width),
                ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_history_item_height));
        // 统一设置无焦点描边
        setStrokeWidth(0);
        setRadius(ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_radius));
        setBackgroundColor(backgroundColor);

    }


    @Override
    protected void layoutElements() {
        // The superclass layout runs first; then the main title and subtitle are added in that
        // order, with priorities 1 and 2.
        super.layoutElements();
        layoutMainTitle();
        layoutSubTitle();
    }

    public void setMainTitle(String title) {
        // mainTitleElement is assigned only in createElements, so this setter and setSubTitle need
        // it to have run first.
        mainTitleElement.setText(title);
    }

    public void setSubTitle(String title) {
        subTitleElement.setText(title);
    }

    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // A fixed width of leftPartWidth over the full height, inset from the left by textPadding.
        builder.setWidth(leftPartWidth).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setGravity(2)
                .setMarginLeft(textPadding);
        mainTitleElement.setLayout(builder.build());
        mainTitleElement.setPriority(1);
        addElement(mainTitleElement);
    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The width follows the text over the full height, with textPadding on both sides.
        builder.setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(3)
                .setPaddingRight(textPadding).setPaddingLeft(textPadding);
        subTitleElement.setLayout(builder.build());
        subTitleElement.setPriority(2);
        addElement(subTitleElement);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Scrolling starts only if the text overflows its width.
        if (gainFocus) {
            mainTitleElement.startScrollIfOverflow();
        } else {
            mainTitleElement.stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Scrolling also stops when the view leaves the window, not only when it loses focus.
        mainTitleElement.stopScroll();
    }
}
